/*
 * Serves a SQLite database of menu data as an Android content provider: languages, departments,
 * articles, comments, lines, menu groups, dish definitions, premises, allergens and
 * article–allergen links. It also bundles static helpers that reach those tables only through the
 * ContentResolver. A shared static UriMatcher turns each incoming URI into a collection code or an
 * item code. query, insert, update and delete switch on that code to pick the table and, for item
 * codes, add an "_id=" condition taken from the last path segment. Every successful write calls
 * notifyChange on the URI it received, and query attaches that same URI to the returned cursor, so
 * the cursor's observers hear about later writes to it. The static creators pair a field-by-field
 * overload that fills ContentValues with a ContentValues overload that runs the table's
 * checkValoresNulos before inserting.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.privaro.cartaelectronica.App;

/**
 * Every CRUD method that takes a URI throws IllegalArgumentException when the URI matches none of
 * the registered patterns.
 */
public class CartaProvider extends ContentProvider 
{
	// Propiedades
	
	private static final String LOG_TAG="CartaProvider";
	
	/**
	 * Codes returned by sURIMatcher and switched on below. Each item code is its collection code
	 * plus one, for example ARTICULOS 120 and ARTICULO_ID 121. Two equal values would break
	 * compilation of the switch statements, so a new table needs a fresh pair of numbers.
	 */
	public static final int IDIOMAS = 100;
	public static final int IDIOMA_ID = 101;
	public static final int DEPARTAMENTOS = 110;
	public static final int DEPARTAMENTO_ID = 111;
	public static final int ARTICULOS = 120;
	public static final int ARTICULO_ID = 121;
	public static final int ARTICULOSCOMENTARIOS = 130;
	public static final int ARTICULOSCOMENTARIO_ID = 131;
	public static final int COMENTARIOS = 140;
	public static final int COMENTARIO_ID = 141;
	public static final int VISTACOMENTARIOS = 150;
	public static final int VISTACOMENTARIO_ID = 151;
	public static final int LINEAS = 160;
	public static final int LINEA_ID = 161;
	public static final int GRUPOSMENU = 170;
	public static final int GRUPOSMENU_ID = 171;
	public static final int DEFINICIONMENUPLATOS = 180;
	public static final int DEFINICIONMENUPLATOS_ID = 181;
	public static final int LOCALES = 182;
	public static final int LOCALES_ID = 183;
	public static final int ALERGENOS = 190;
	public static final int ALERGENOS_ID = 191;
	public static final int ARTICULOS_ALERGENOS = 250;
	public static final int ARTICULOS_ALERGENOS_ID = 251;
	
	/**
	 * Shared by the matcher patterns and every CONTENT_URI. It must equal the authority the
	 * provider is declared with, or the resolver will not route these URIs here.
	 */
	private static final String AUTHORITY ="com.privaro.cartaelectronica.datos.provider";

	// posibles contenidos
	private static final String BASE_PATH_IDIOMAS = "idiomas";
	private static final String BASE_PATH_DEPARTAMENTOS = "departamentos";
	private static final String BASE_PATH_ARTICULOS = "articulos";
	private static final String BASE_PATH_ARTICULOSCOMENTARIOS = "articulos_comentarios";
	private static final String BASE_PATH_COMENTARIOS = "comentarios";
	private static final String BASE_PATH_LINEAS = "lineas";
	/**
	 * This path maps to the VISTACOMENTARIOS codes, and only query has cases for them. Insert,
	 * update and delete on it fall into the default branch and throw.
	 */
	private static final String BASE_PATH_VISTACOMENTARIOS = "comentarios_articulos";
	private static final String BASE_PATH_GRUPOSMENU = "grupos_menu";
	private static final String BASE_PATH_DEFINICIONMENUPLATOS = "definicion_menu_platos";
	private static final String BASE_PATH_LOCALES = "locales";
	private static final String BASE_PATH_ALERGENOS = "alergenos";
	private static final String BASE_PATH_ARTICULOS_ALERGENOS = "articulos_alergenos";
	
	
	
	public static final Uri CONTENT_URI_IDIOMAS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_IDIOMAS);
	
	public static final Uri CONTENT_URI_DEPARTAMENTOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_DEPARTAMENTOS);

	public static final Uri CONTENT_URI_ARTICULOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_ARTICULOS);
	
	public static final Uri CONTENT_URI_ARTICULOSCOMENTARIOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_ARTICULOSCOMENTARIOS);
	
	public static final Uri CONTENT_URI_COMENTARIOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_COMENTARIOS);
	
	public static final Uri CONTENT_URI_VISTACOMENTARIOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_VISTACOMENTARIOS);
		
	public static final Uri CONTENT_URI_LINEAS =
		Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_LINEAS);
	
	public static final Uri CONTENT_URI_GRUPOSMENU =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_GRUPOSMENU);

	public static final Uri CONTENT_URI_DEFINICIONMENUPLATOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_DEFINICIONMENUPLATOS);
	
	public static final Uri CONTENT_URI_ALERGENOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_ALERGENOS);

	public static final Uri CONTENT_URI_ARTICULOS_ALERGENOS =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_ARTICULOS_ALERGENOS);

	public static final Uri CONTENT_URI_LOCALES =
			Uri.parse("content://"+AUTHORITY+"/"+BASE_PATH_LOCALES);
	
	/**
	 * Directory and item type strings for departments, built on the ContentResolver cursor base
	 * types.
	 */
	public static final String CONTENT_TYPE =
			ContentResolver.CURSOR_DIR_BASE_TYPE+ "/departamentos";
	
	public static final String CONTENT_ITEM_TYPE =
			ContentResolver.CURSOR_ITEM_BASE_TYPE + "/departamento";


	/**
	 * NO_MATCH makes match() return -1 for unregistered URIs, which lands in each switch's default
	 * branch. The matcher is static, so every instance shares the patterns filled in by the static
	 * block.
	 */
	private static final UriMatcher sURIMatcher= new UriMatcher(UriMatcher.NO_MATCH);	
	
	// Necesitamos un gestor de la base de datos.
	private DatabaseHelper mDB;
	
	/**
	 * Registers two patterns per path, 24 in all: the bare path for the whole table and path/# for
	 * one row. The '#' wildcard accepts only digits, so the id segment later concatenated into
	 * "_id=" is numeric for every matched item URI. For example, …/articulos/abc gets NO_MATCH.
	 */
	static
	{
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_IDIOMAS,IDIOMAS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_IDIOMAS+"/#",IDIOMA_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_DEPARTAMENTOS,DEPARTAMENTOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_DEPARTAMENTOS+"/#",DEPARTAMENTO_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ARTICULOS,ARTICULOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ARTICULOS+"/#",ARTICULO_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ARTICULOSCOMENTARIOS,ARTICULOSCOMENTARIOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ARTICULOSCOMENTARIOS+"/#",ARTICULOSCOMENTARIO_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_COMENTARIOS,COMENTARIOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_COMENTARIOS+"/#",COMENTARIO_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_VISTACOMENTARIOS,VISTACOMENTARIOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_VISTACOMENTARIOS+"/#",VISTACOMENTARIO_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_LINEAS,LINEAS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_LINEAS+"/#",LINEA_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_GRUPOSMENU,GRUPOSMENU);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_GRUPOSMENU+"/#",GRUPOSMENU_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_DEFINICIONMENUPLATOS,DEFINICIONMENUPLATOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_DEFINICIONMENUPLATOS+"/#",DEFINICIONMENUPLATOS_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_LOCALES,LOCALES);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_LOCALES+"/#",LOCALES_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ALERGENOS,ALERGENOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ALERGENOS+"/#",ALERGENOS_ID);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ARTICULOS_ALERGENOS,ARTICULOS_ALERGENOS);
		sURIMatcher.addURI(AUTHORITY,BASE_PATH_ARTICULOS_ALERGENOS+"/#",ARTICULOS_ALERGENOS_ID);
	}


	/**
	 * Deletes rows from the table chosen by the URI and returns the count SQLiteDatabase.delete
	 * reports. A collection URI passes the caller's selection through unchanged, and a null
	 * selection removes every row, which borrarTablas relies on. An item URI adds the id after any
	 * selection. For example, …/articulos/7 with selection "precio > ?" and args {"5"} runs
	 * "precio > ? and _id=7" with the same args.
	 */
	@Override
	public int delete(Uri uri,String selection, String[] selectionArgs) 
	{
		int tipoUri= sURIMatcher.match(uri);
		
		// The writable database is opened before the URI is checked, so an unknown URI still opens
		// it before the default branch throws.
		SQLiteDatabase sqlDB= mDB.getWritableDatabase();
		
		int nFilas=0;
		String id;
			
		switch(tipoUri)
		{
			case IDIOMAS:
				nFilas =sqlDB.delete("idiomas", selection, selectionArgs);				
			break;

			case IDIOMA_ID:
			
				// This is the digit string matched by '#', for example "7" for …/idiomas/7.
				id = uri.getLastPathSegment();
				
				// TextUtils.isEmpty treats both null and "" as no selection. In that case only
				// "_id=<id>" is used and selectionArgs is replaced by null.
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"idiomas",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"idiomas",
							selection + " and _id=" + id,
							selectionArgs);
				}
			break;		
			
			// Every other table below repeats the same pair of branches, differing only in the
			// table name.
			case DEPARTAMENTOS:
				nFilas =sqlDB.delete("departamentos", selection, selectionArgs);				
			break;
			
			case DEPARTAMENTO_ID:
				
				id = uri.getLastPathSegment();
				
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"departamentos",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"departamentos",
							selection + " and _id=" + id,
							selectionArgs);
				}
			break;
			
			case ARTICULOS:
				nFilas= sqlDB.delete("articulos", selection, selectionArgs);				
			break;

			case ARTICULO_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"articulos",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"articulos",
							selection + " and _id=" + id,
							selectionArgs);
				}
			break;

			case ARTICULOSCOMENTARIOS:
				nFilas= sqlDB.delete("articulos_comentarios", selection, selectionArgs);
				break;

			case ARTICULOSCOMENTARIO_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"articulos_comentarios",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"articulos_comentarios",
							selection + " and _id=" + id,
							selectionArgs);
				}
				break;
			
			case COMENTARIOS:
				nFilas= sqlDB.delete("comentarios", selection, selectionArgs);				
			break;
			
			case COMENTARIO_ID:
				
				id = uri.getLastPathSegment();
				
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"comentarios",
							"_id=" + id,
							null);					
				}
				else
				{
					nFilas= sqlDB.delete(
							"comentarios",
							selection + " and _id=" + id,
							selectionArgs);	
				}
			break;

			case LINEAS:
				nFilas= sqlDB.delete("lineas", selection, selectionArgs);
				break;

			case LINEA_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"lineas",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"lineas",
							selection + " and _id=" + id,
							selectionArgs);
				}
				break;

			case GRUPOSMENU:
				nFilas= sqlDB.delete("grupos_menu", selection, selectionArgs);
				break;

			case GRUPOSMENU_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"grupos_menu",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"grupos_menu",
							selection + " and _id=" + id,
							selectionArgs);
				}
				break;

			case DEFINICIONMENUPLATOS:
				nFilas= sqlDB.delete("definicion_menu_platos", selection, selectionArgs);
				break;

			case DEFINICIONMENUPLATOS_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"definicion_menu_platos",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"definicion_menu_platos",
							selection + " and _id=" + id,
							selectionArgs);
				}
				break;

			case LOCALES:
				nFilas =sqlDB.delete("locales", selection, selectionArgs);
				break;

			case LOCALES_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"locales",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"locales",
							selection + " and _id=" + id,
							selectionArgs);
				}
				break;

			case ALERGENOS:
				nFilas =sqlDB.delete("alergenos", selection, selectionArgs);
				break;

			case ALERGENOS_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"alergenos",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"alergenos",
							selection + " and _id=" + id,
							selectionArgs);
				}
				break;

			case ARTICULOS_ALERGENOS:
				nFilas =sqlDB.delete("articulos_alergenos", selection, selectionArgs);
				break;

			case ARTICULOS_ALERGENOS_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.delete(
							"articulos_alergenos",
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.delete(
							"articulos_alergenos",
							selection + " and _id=" + id,
							selectionArgs);
				}
				break;

			default:
				// An unmatched URI, including the comentarios_articulos path, throws here before
				// notifyChange, so no observer is notified.
				throw new IllegalArgumentException("URI incorrecta o desconocida " + uri);

		}
		
		// Sent even when nFilas is 0. It goes to the URI exactly as given, so for an item delete
		// the notified URI is the item URI, such as …/departamentos/3.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return nFilas;
	}

	/**
	 * Returns no MIME type for any URI, matched or not.
	 */
	@Override
	public String getType(Uri uri) 
	{
			return null;
	}

	/**
	 * Inserts one row into the table named by a collection URI and returns that URI with the new
	 * row id appended; item URIs such as …/articulos/7 are not cases here and throw.
	 * SQLiteDatabase.insert returns -1 when the row cannot be written, so that outcome yields a
	 * URI ending in /-1, and notifyChange is still sent.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		int tipoUri = sURIMatcher.match(uri);				
		SQLiteDatabase sqlDB = mDB.getWritableDatabase();		
		// Every reachable path either overwrites this with the insert result or throws, so the
		// initial 0 is never returned.
		long id = 0;		
		

		switch (tipoUri)
		{
			case IDIOMAS:								
			{
				id = sqlDB.insert("idiomas",null,values);
			}
			break;
		
			case DEPARTAMENTOS:
				
				id = sqlDB.insert("departamentos", null, values);				
				
			break;
			
			case ARTICULOS:
				
				id = sqlDB.insert("articulos", null, values);				
				
			break;

			case ARTICULOSCOMENTARIOS:

				id = sqlDB.insert("articulos_comentarios", null, values);

				break;

			case COMENTARIOS:
				
				id = sqlDB.insert("comentarios", null, values);				
				
			break;

			case LINEAS:

				id = sqlDB.insert("lineas", null, values);

				break;

			case GRUPOSMENU:

				id = sqlDB.insert("grupos_menu", null, values);

				break;

			case DEFINICIONMENUPLATOS:

				id = sqlDB.insert("definicion_menu_platos", null, values);

				break;

			case LOCALES:

				id = sqlDB.insert("locales",null,values);

			break;

			case ALERGENOS:

				id = sqlDB.insert("alergenos",null,values);

			break;

			case ARTICULOS_ALERGENOS:

				id = sqlDB.insert("articulos_alergenos",null,values);

			break;

			default:
				throw new IllegalArgumentException("URI desconocida: "+ uri);

		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		
		// notificamos al content resolver que deben obtenerse los datos de nuevo.
		
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Only builds the helper with the provider's context; each CRUD method then asks it for a
	 * database on every call. Returning true reports a successful load to the platform.
	 */
	@Override
	public boolean onCreate() 
	{
	    mDB = new DatabaseHelper(getContext());	
		return true;
	}

	/**
	 * The switch sets the table on a SQLiteQueryBuilder and, for item URIs, appends an _id
	 * condition. The caller's selection, args and sortOrder are then applied on top in one query
	 * against the readable database. Before anything is read, the projection is handed to the
	 * matching table class's checkColumns.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,	String[] selectionArgs, String sortOrder) 
	{
	
		// A new builder on each call keeps the table and appended WHERE of one request out of the
		// next.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		int tipoUri = sURIMatcher.match(uri);
		
		switch(tipoUri)
		{
			case IDIOMAS:
				
				// checkColumns runs before setTables in both the collection and the item case of
				// each table, so the projection is checked in either case.
				TablaIdiomas.checkColumns(projection);
		    	
				queryBuilder.setTables("idiomas");
			
			break;
			
			case IDIOMA_ID:
				
				TablaIdiomas.checkColumns(projection);
				
				queryBuilder.setTables("idiomas");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());
							
			break;			
			
			case DEPARTAMENTOS:

				TablaDepartamentos.checkColumns(projection);
				
				queryBuilder.setTables("departamentos");
					
			break;
			
			case DEPARTAMENTO_ID:

				TablaDepartamentos.checkColumns(projection);
				
				queryBuilder.setTables("departamentos");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());
							
			break;	
			
			case ARTICULOS:

				TablaArticulos.checkColumns(projection);
				
				queryBuilder.setTables("articulos");
					
			break;			
			
			case ARTICULO_ID:

				TablaArticulos.checkColumns(projection);
				
				queryBuilder.setTables("articulos");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());
							
			break;

			case ARTICULOSCOMENTARIOS:

				TablaArticulosComentarios.checkColumns(projection);

				queryBuilder.setTables("articulos_comentarios");

			break;

			case ARTICULOSCOMENTARIO_ID:

				TablaArticulosComentarios.checkColumns(projection);

				queryBuilder.setTables("articulos_comentarios");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());

				break;

			case COMENTARIOS:
				
				TablaComentarios.checkColumns(projection);
				
				queryBuilder.setTables("comentarios");
					
			break;
			
			case COMENTARIO_ID:

				TablaComentarios.checkColumns(projection);
				
				queryBuilder.setTables("comentarios");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());
							
			break;		

			case VISTACOMENTARIOS:

				VistaComentarios.checkColumns(projection);

				queryBuilder.setTables("comentarios_articulos");

			break;

			case VISTACOMENTARIO_ID:

				VistaComentarios.checkColumns(projection);

				queryBuilder.setTables("comentarios_articulos");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());

				break;

			case LINEAS:

				TablaLineas.checkColumns(projection);

				queryBuilder.setTables("lineas");

			break;

			case LINEA_ID:

				TablaLineas.checkColumns(projection);

				queryBuilder.setTables("lineas");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());

			break;

			case GRUPOSMENU:

				TablaGruposMenu.checkColumns(projection);

				queryBuilder.setTables("grupos_menu");

			break;

			case GRUPOSMENU_ID:

				TablaGruposMenu.checkColumns(projection);

				queryBuilder.setTables("grupos_menu");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());

			break;

			case DEFINICIONMENUPLATOS:

				TablaDefinicionMenuPlatos.checkColumns(projection);

				queryBuilder.setTables("definicion_menu_platos");

			break;

			case DEFINICIONMENUPLATOS_ID:

				TablaDefinicionMenuPlatos.checkColumns(projection);

				queryBuilder.setTables("definicion_menu_platos");
				// adjuntar id
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());

			break;

			case LOCALES:
				TablaLocales.checkColumns(projection);
				queryBuilder.setTables("locales");
			break;

			case LOCALES_ID:
				TablaLocales.checkColumns(projection);
				queryBuilder.setTables("locales");
				// SQLiteQueryBuilder combines the appended condition with the caller's selection
				// by AND. For example, …/locales/4 with selection "codigo = 9" returns only a row
				// meeting both _id=4 and codigo = 9.
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());
			break;

			case ALERGENOS:
				TablaAlergenos.checkColumns(projection);
				queryBuilder.setTables("alergenos");
			break;

			case ALERGENOS_ID:
				TablaAlergenos.checkColumns(projection);
				queryBuilder.setTables("alergenos");
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());
			break;

			case ARTICULOS_ALERGENOS:
				TablaArticulosAlergenos.checkColumns(projection);
				queryBuilder.setTables("articulos_alergenos");
			break;

			case ARTICULOS_ALERGENOS_ID:
				TablaArticulosAlergenos.checkColumns(projection);
				queryBuilder.setTables("articulos_alergenos");
				queryBuilder.appendWhere("_id="+uri.getLastPathSegment());
			break;
			
			default:				
				// Reached by any URI without a registered pattern, before the database is opened
				// for reading.
				throw new IllegalArgumentException("URI desconocida: "+ uri);			
		}
						
		// Se hace la consulta 		
		Cursor cur = queryBuilder.query(
			mDB.getReadableDatabase(),
			projection,
			selection,
			selectionArgs,
			null,
			null,
			sortOrder);

		// asignamos la URI al cursor para el caso de cambios
		cur.setNotificationUri(getContext().getContentResolver(), uri);
		// The cursor comes back unpositioned. The single-row helpers below call moveToFirst
		// themselves, while the list readers leave positioning to the caller.
		return cur;
	
	}

	/**
	 * Mirrors delete: collection URIs pass values, selection and args straight to
	 * SQLiteDatabase.update, and item URIs add the id from the path. Some item cases put the id
	 * first ("_id=3 and codigo > ?") and others last ("codigo > ? and _id=3"). Because the id is
	 * written inline, the positional "?" args line up either way. Returns the affected row count
	 * and notifies the request URI.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,	String[] selectionArgs) 
	{
			
		int tipoUri= sURIMatcher.match(uri);
		
		SQLiteDatabase sqlDB= mDB.getWritableDatabase();
		
		int nFilas=0;
		String id;

		switch(tipoUri)
		{					
			case IDIOMAS: 
				nFilas= sqlDB.update("idiomas",values, selection, selectionArgs);
			
			break;
						
			case IDIOMA_ID:
				
				id = uri.getLastPathSegment();
				
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update(
							"idiomas",
							values,
							"_id=" + id,
							null);
					
				}
				else
				{
					nFilas= sqlDB.update("idiomas", values, 
							"_id=" + id + " and " + selection, 
							selectionArgs);
				}
			
			break;
			
			case DEPARTAMENTOS:
				
				// A null selection here updates every row of the table with the given values.
				nFilas= sqlDB.update("departamentos", values,selection, selectionArgs);
				
			break;
			
			case DEPARTAMENTO_ID:
				
				id = uri.getLastPathSegment();
				
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("departamentos", values, 
							"_id=" + id, 
							null);
				}
				else
				{
					nFilas= sqlDB.update("departamentos", values, 
							"_id=" + id + " and " + selection, 
							selectionArgs);
				}
				
			break;		
			
			case ARTICULOS:
				
				nFilas= sqlDB.update("articulos", values,selection, selectionArgs);
				
			break;
			
			case ARTICULO_ID:
				
				id = uri.getLastPathSegment();
				
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("articulos", values, 
							"_id=" + id, 
							null);
				}
				else
				{
					nFilas= sqlDB.update("articulos", values, 
							"_id=" + id + " and " + selection, 
							selectionArgs);
				}
				
			break;

			case ARTICULOSCOMENTARIOS:

				nFilas= sqlDB.update("articulos_comentarios", values,selection, selectionArgs);
				
			break;
			
			case ARTICULOSCOMENTARIO_ID:
				
				id = uri.getLastPathSegment();
				
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("articulos_comentarios", values, 
							"_id=" + id, 
							null);
				}
				else
				{
					nFilas= sqlDB.update("articulos_comentarios", values, 
							"_id=" + id + " and " + selection, 
							selectionArgs);
				}
				
			break;

			case COMENTARIOS:
				
				nFilas= sqlDB.update("comentarios", values,selection, selectionArgs);
				
			break;
			
			case COMENTARIO_ID:
				
				id = uri.getLastPathSegment();
				
				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("comentarios", values, 
							"_id=" + id, 
							null);
				}
				else
				{
					nFilas= sqlDB.update("comentarios", values, 
							"_id=" + id + " and " + selection, 
							selectionArgs);
				}
				
			break;

			case LINEAS:

				nFilas= sqlDB.update("lineas", values,selection, selectionArgs);

			break;

			case LINEA_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("lineas", values,
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.update("lineas", values,
							"_id=" + id + " and " + selection,
							selectionArgs);
				}

			break;

			case GRUPOSMENU:

				nFilas= sqlDB.update("grupos_menu", values,selection, selectionArgs);

			break;

			case GRUPOSMENU_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("grupos_menu", values,
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.update("grupos_menu", values,
							selection + " and " +
							"_id=" + id,
							selectionArgs);
				}

			break;

			case DEFINICIONMENUPLATOS:

				nFilas= sqlDB.update("definicion_menu_platos", values,selection, selectionArgs);

			break;

			case DEFINICIONMENUPLATOS_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("definicion_menu_platos", values,
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.update("definicion_menu_platos", values,
							selection + " and _id=" + id,
							selectionArgs);
				}

			break;

			case LOCALES:

				nFilas= sqlDB.update("locales", values,selection, selectionArgs);

			break;

			case LOCALES_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("locales", values,
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.update("locales", values,
							selection + " and _id=" + id,
							selectionArgs);
				}

				break;

			case ALERGENOS:

				nFilas= sqlDB.update("alergenos", values,selection, selectionArgs);

			break;

			case ALERGENOS_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("alergenos", values,
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.update("alergenos", values,
							selection + " and _id=" + id,
							selectionArgs);
				}

				break;

			case ARTICULOS_ALERGENOS:

				nFilas= sqlDB.update("articulos_alergenos", values,selection, selectionArgs);

			break;

			case ARTICULOS_ALERGENOS_ID:

				id = uri.getLastPathSegment();

				if (TextUtils.isEmpty(selection))
				{
					nFilas= sqlDB.update("articulos_alergenos", values,
							"_id=" + id,
							null);
				}
				else
				{
					nFilas= sqlDB.update("articulos_alergenos", values,
							selection + " and _id=" + id,
							selectionArgs);
				}

				break;

			default:				
				// The comentarios_articulos path also ends here, since update has no case for it.
				throw new IllegalArgumentException("URI incorrecta o desconocida " + uri);	
			
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		
		return nFilas;		
	}
	
	/**
	 * Passes true for all ten flags, emptying every table the longer overload can clear.
	 */
	public static void borrarTablas(Context context)	
	{
		borrarTablas(context,true,true,true,true,true,true,true,true,true,true);
	}
	
	/**
	 * Empties each flagged table by deleting through the ContentResolver with a null selection.
	 * That reaches the collection case in delete, which removes all rows and notifies that table's
	 * URI. Tables are cleared one after another in parameter order with no transaction spanning
	 * them. The locales table has no flag and is left as is.
	 */
	public static void borrarTablas(Context context,boolean idiomas,boolean departamentos,boolean articulos,boolean articuloscomentarios, boolean comentarios,
			boolean lineas, boolean grupos_menu,boolean definicion_menu_platos, boolean alergenos, boolean articulos_alergenos)
	{
		if (idiomas==true) 					context.getContentResolver().delete(CartaProvider.CONTENT_URI_IDIOMAS,null,null);
		if (departamentos==true) 			context.getContentResolver().delete(CartaProvider.CONTENT_URI_DEPARTAMENTOS,null,null);
		if (articulos==true) 				context.getContentResolver().delete(CartaProvider.CONTENT_URI_ARTICULOS,null,null);
		if (articuloscomentarios==true) 	context.getContentResolver().delete(CartaProvider.CONTENT_URI_ARTICULOSCOMENTARIOS,null,null);
		if (comentarios==true) 				context.getContentResolver().delete(CartaProvider.CONTENT_URI_COMENTARIOS,null,null);
		if (lineas==true) 					context.getContentResolver().delete(CartaProvider.CONTENT_URI_LINEAS,null,null);
		if (grupos_menu==true) 				context.getContentResolver().delete(CartaProvider.CONTENT_URI_GRUPOSMENU,null,null);
		if (definicion_menu_platos==true) 	context.getContentResolver().delete(CartaProvider.CONTENT_URI_DEFINICIONMENUPLATOS,null,null);
		if (alergenos==true) 				context.getContentResolver().delete(CartaProvider.CONTENT_URI_ALERGENOS,null,null);
		if (articulos_alergenos==true) 		context.getContentResolver().delete(CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS,null,null);
							
	}
			
	public static void cambiarImagenDepartamento(Context context, long id, String nuevaImagen)
	{
	// Appending the id makes update take the DEPARTAMENTO_ID branch, and with the null selection
	// passed below it runs "_id=<id>" alone.
	Uri uriDep=Uri.withAppendedPath(CartaProvider.CONTENT_URI_DEPARTAMENTOS,String.valueOf(id));
	ContentValues values=new ContentValues();
	values.put("imagen",nuevaImagen);
	// Only the imagen column is written. The count, 0 when no department has that id, is logged
	// but not returned.
	int iRet=context.getContentResolver().update(uriDep, values, null, null);
	
	Log.d(LOG_TAG,iRet+" filas actualizadas cambiando la imagen al departamento "+id);
	}

	/**
	 * Returns every language with TablaIdiomas.Projection, unpositioned. The caller owns the
	 * cursor and closes it.
	 */
	public static Cursor leerIdiomas(Context context)
	{
		return context.getContentResolver().query(
				CartaProvider.CONTENT_URI_IDIOMAS,
				TablaIdiomas.Projection, null, null, null);
	}

	// Con getColumnIndexOrThrow sobre cualquier campo de idioma se puede saber los datos.
	public static Cursor leerIdioma(Context context, long id)
	{
		// The item URI …/idiomas/<id> makes query add "_id=<id>".
		Uri uriIdioma = Uri.withAppendedPath(CartaProvider.CONTENT_URI_IDIOMAS,String.valueOf(id));
		Cursor cur = context.getContentResolver().query(
				uriIdioma,
				TablaIdiomas.Projection, null, null, null);

		// moveToFirst places the cursor on the matching row. When no row matches it returns false
		// and getCount() is 0.
		if (cur != null)
			cur.moveToFirst();

		return cur;
	}

	/**
	 * Same single-row pattern as leerIdioma, for departamentos: the cursor is returned already on
	 * the row when it exists.
	 */
	public static Cursor leerDepartamento(Context context, int id)
	{
		Uri uriDepartamento = Uri.withAppendedPath(CartaProvider.CONTENT_URI_DEPARTAMENTOS,String.valueOf(id));
		Cursor cur = context.getContentResolver().query(
				uriDepartamento,
				TablaDepartamentos.Projection, null, null, null);

		if (cur != null)
			cur.moveToFirst();

		return cur;
	}

	public static Cursor leerDepartamentos(Context context)
	{
		return context.getContentResolver().query(
				CartaProvider.CONTENT_URI_DEPARTAMENTOS,
				TablaDepartamentos.Projection, null, null, null);
	}

	/**
	 * Reads an article by its _id through the item URI. crearLinea relies on this positioning,
	 * reading columns right after its count check.
	 */
	public static Cursor leerArticulo(Context context, int id)
	{
		Uri uriArticulo = Uri.withAppendedPath(CartaProvider.CONTENT_URI_ARTICULOS,String.valueOf(id));
		Cursor cur = context.getContentResolver().query(
				uriArticulo,
				TablaArticulos.Projection, null, null, null);

		if (cur != null)
			cur.moveToFirst();

		return cur;
	}

	/**
	 * Looks an article up by the codigo column rather than _id, through the collection URI with an
	 * inline selection: id 42 gives "codigo = 42". Unlike leerArticulo it does not call
	 * moveToFirst, so the caller positions the cursor before reading. Several rows come back if
	 * codigo repeats.
	 */
	public static Cursor leerArticuloPorCodigo(Context context, int id)
	{
		String selection = "codigo = "+id;
		String[] selectionArgs = null;
		String sortOrder = null;

		Cursor cur = context.getContentResolver().query(
			CartaProvider.CONTENT_URI_ARTICULOS,
			TablaArticulos.Projection,
			selection,
			selectionArgs,
			sortOrder);

		return cur;
	}

	/**
	 * Returns every premises row with TablaLocales.Projection, unpositioned.
	 */
	public static Cursor leerLocales(Context context)
	{
		return context.getContentResolver().query(
			CartaProvider.CONTENT_URI_LOCALES,
			TablaLocales.Projection, null, null, null);
	}
	/**
	 * Single premises row by _id, positioned on it when found, following the leerIdioma pattern.
	 */
	public static Cursor leerLocal(Context context, int id)
	{
		Uri uriLocal = Uri.withAppendedPath(CartaProvider.CONTENT_URI_LOCALES,String.valueOf(id));
		Cursor cur = context.getContentResolver().query(
			uriLocal,
			TablaLocales.Projection, null, null, null);

		if (cur != null)
			cur.moveToFirst();

		return cur;
	}

	/**
	 * Returns every article with TablaArticulos.Projection, unpositioned, for the caller to close.
	 */
	public static Cursor leerArticulos(Context context)
	{
		return context.getContentResolver().query(
				CartaProvider.CONTENT_URI_ARTICULOS,
				TablaArticulos.Projection, null, null, null);
	}

	/**
	 * Fetches the dish definitions whose codigo_menu equals id. They are ordered by orden_grupo
	 * and then numeroLinea, so rows of the same group stay together in line order. The cursor is
	 * placed on the first row.
	 */
	public static Cursor leerPlatosMenu(Context context, int id)
	{
		String selection = "codigo_menu = "+id;
		String sortOrder = "orden_grupo,numeroLinea";

		String[] selectionArgs = null;		
		Cursor cur = context.getContentResolver().query(
				CartaProvider.CONTENT_URI_DEFINICIONMENUPLATOS,
				TablaDefinicionMenuPlatos.Projection,
				selection,			
				selectionArgs,
				sortOrder);

		if (cur != null)
			cur.moveToFirst();

		return cur;
	}

	/**
	 * Selects menu groups by their codigo column, not _id, and positions on the first match;
	 * getCount() is 0 when the code is absent.
	 */
	public static Cursor leerGrupoMenu(Context context, int id)
	{
		String selection = "codigo = "+id;

		String[] selectionArgs = null;		
		Cursor cur = context.getContentResolver().query(
				CartaProvider.CONTENT_URI_GRUPOSMENU,
				TablaGruposMenu.Projection,
				selection,			
				selectionArgs,
				null);

		if (cur != null)
			cur.moveToFirst();

		return cur;
	}

	/**
	 * Returns every comment row with TablaComentarios.Projection, unpositioned.
	 */
	public static Cursor leerComentarios(Context context)
	{
		return context.getContentResolver().query(
				CartaProvider.CONTENT_URI_COMENTARIOS,
				TablaComentarios.Projection, null, null, null);
	}

	/**
	 * Lists the article–allergen links whose articulo_id equals id, ordered by alergeno_id and
	 * already positioned on the first row. getCount() is 0 when the article has no links.
	 */
	public static Cursor obtenerListaDeIdsDeAlorgenosPorArticuloId(Context context, int id)
	{
		String selection = "articulo_id = "+id;
		String[] selectionArgs = null;

		String sortOrder= "alergeno_id";

		Cursor cur = context.getContentResolver().query(
			CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS,
			TablaArticulosAlergenos.Projection,
			selection,
			selectionArgs,
			sortOrder);

		if (cur != null)
			cur.moveToFirst();

		// IMPORTANTE: SE DEBE EJECUTAR UN cur.close o un cur.deactivate al finalizar los bucles

		return cur;
	}

	/**
	 * Returns one allergen's name in the current language, selecting the allergen by codigo rather
	 * than _id. The cursor is closed before returning, and null comes back when the resolver
	 * returns no cursor.
	 */
	public static String obtenerNombreInternacionalizadoDeAlergenoPorId(Context context, int codigo_alergeno)
	{
		String s=null;

		String colNombre;
		// App.IDIOMA chooses the column: 2, 3 or 4 pick descripcion_l2, _l3 or _l4, and any other
		// value falls back to descripcion_l1. With App.IDIOMA = 3 the result is the descripcion_l3
		// value.
		switch (App.IDIOMA)
		{
			case 2:colNombre= "descripcion_l2";break;
			case 3:colNombre= "descripcion_l3";break;
			case 4:colNombre= "descripcion_l4";break;
			default:colNombre= "descripcion_l1";
		}

		String[] projection= TablaAlergenos.Projection;

		String selection = "codigo = "+codigo_alergeno;
		String[] selectionArgs = null;

		String sortOrder= null;

		Cursor cur = context.getContentResolver().query(
			CartaProvider.CONTENT_URI_ALERGENOS,
			projection,
			selection,
			selectionArgs,
			sortOrder);

		if (cur == null)	{ s=null; }
		else
		{
			// A row with this codigo must exist, since getString follows moveToFirst without
			// checking its result. The chosen column must also be in TablaAlergenos.Projection, or
			// getColumnIndexOrThrow throws IllegalArgumentException.
			cur.moveToFirst();
			s=cur.getString(cur.getColumnIndexOrThrow(colNombre));
			cur.close();
		}

		return s;

	}

	/**
	 * Answers whether any link row exists for the article by counting matches of "articulo_id =
	 * <codigo_articulo>", fetching only the alergeno_id column. A null cursor counts as no
	 * allergens, and the cursor is closed before returning.
	 */
	public static boolean articuloTieneAlergenos(Context context, int codigo_articulo)
	{
		boolean r=false;

		String[] projection= new String[] {"alergeno_id"};
		String selection = "articulo_id = "+codigo_articulo;
		String[] selectionArgs = null;

		String sortOrder= null;

		Cursor cur = context.getContentResolver().query(
			CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS,
			projection,
			selection,
			selectionArgs,
			sortOrder);

		if (cur == null)	{ r=false; }
		else
		{
			// Any count of one or more gives true, so duplicate link rows do not change the
			// answer.
			if (cur.getCount()>0) {r=true;}
			cur.close();
		}

		return r;

	}

	/**
	 * Returns every row of lineas with TablaLineas.Projection, unpositioned.
	 */
	public static Cursor lineas(Context context)
	{
		return context.getContentResolver().query(
			CartaProvider.CONTENT_URI_LINEAS,
			TablaLineas.Projection, null, null, null);
	}

	/**
	 * The only helper that reads the comentarios_articulos path, filtered on its id_articulo
	 * column. The cursor is returned unpositioned.
	 */
	public static Cursor comentariosDelArticuloVista(Context context, int id)
	{
		String selection = "id_articulo = "+id;

		Cursor cur = context.getContentResolver().query(
				CartaProvider.CONTENT_URI_VISTACOMENTARIOS,
				VistaComentarios.Projection,
				selection,
				null,
				null);

		return cur;
	}

	/**
	 * Lists languages that have an image: imagen must differ from the empty text and tamanyo_img
	 * must be positive. A NULL imagen also fails, because NULL <> '' is not true in SQL. This
	 * variant projects codigo, whereas the department and article variants project _id.
	 */
	public static Cursor imagenesIdiomas(Context context)
	{
		String[] projection={"codigo","imagen","tamanyo_img"};
		String selection = "imagen<> '' and tamanyo_img > 0";
		return context.getContentResolver().query(CartaProvider.CONTENT_URI_IDIOMAS,projection,selection,null,null);
	}

	/**
	 * Same image filter as imagenesIdiomas, applied to departamentos and projecting _id.
	 */
	public static Cursor imagenesDepartamentos(Context context)
	{
		String[] projection={"_id","imagen","tamanyo_img"};
		String selection = "imagen<> '' and tamanyo_img > 0";
		return context.getContentResolver().query(CartaProvider.CONTENT_URI_DEPARTAMENTOS,projection,selection,null,null);
	}

	/**
	 * Same image filter again, applied to articulos.
	 */
	public static Cursor imagenesArticulos(Context context)
	{
		String[] projection={"_id","imagen","tamanyo_img"};
		String selection = "imagen<> '' and tamanyo_img > 0";
		return context.getContentResolver().query(CartaProvider.CONTENT_URI_ARTICULOS,projection,selection,null,null);
	}

	///////////////////////////////////////
	// CREAR OPERACIONES


	public static void crearLinea (Context context, int idArticulo, int unidades)
	{
		// TODO: HAY QUE COMPROBAR QUE NO LO TENGA YA INTRODUCIDO
		Cursor cur=CartaProvider.leerArticulo(context, idArticulo);
		// No line is made for an article that does not exist.
		if (cur !=null && cur.getCount() > 0)
		{
				// Columns are read from the row leerArticulo already positioned. descripcion_l1 is
				// copied regardless of App.IDIOMA, so the line stores the first-language text.
				int codigo=cur.getInt(cur.getColumnIndexOrThrow("_id"));
				String descripcion=cur.getString(cur.getColumnIndexOrThrow("descripcion_l1"));
				float precio=cur.getFloat(cur.getColumnIndexOrThrow("precio"));
				int dep=cur.getInt(cur.getColumnIndexOrThrow("departamento"));
				// Line total is units times unit price in float arithmetic: 3 units at 2.50 give
				// 7.5.
				float total=unidades*precio;

			ContentValues values=new ContentValues();
			// codigo receives the article's _id, not its codigo column.
			values.put("codigo",codigo);
			values.put("descripcion", descripcion);
			values.put("unidades", unidades);
			values.put("precio", precio);
			values.put("total", total);
			values.put("departamento", dep);

			context.getContentResolver().insert(CartaProvider.CONTENT_URI_LINEAS,values);

		}
		// The cursor is closed on both paths, including when the article was not found.
		if (cur !=null)
			cur.close();
	}

	/**
	 * Builds a language row from its fields and hands it to the ContentValues overload, so
	 * TablaIdiomas.checkValoresNulos runs for both entry points.
	 */
	public static void crearIdioma(Context context, int codigo, String nombre, String imagen, long tamanyo)
	{
		ContentValues values=new ContentValues();
		values.put("codigo", codigo);
		values.put("descripcion", nombre);
		values.put("imagen",imagen);
		values.put("tamanyo_img",tamanyo);
		CartaProvider.crearIdioma(context,values);
	}

	/**
	 * TablaIdiomas.checkValoresNulos receives the values before insert() writes them to idiomas.
	 * The row URI the resolver returns is discarded.
	 */
	public static void crearIdioma(Context context, ContentValues values)
	{
		TablaIdiomas.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_IDIOMAS,values);
	}

	/**
	 * Premises rows carry only codigo and nombre.
	 */
	public static void crearLocal(Context context, int codigo, String nombre)
	{
		ContentValues values=new ContentValues();
		values.put("codigo", codigo);
		values.put("nombre", nombre);
		CartaProvider.crearLocal(context, values);
	}

	/**
	 * Same pattern as crearIdioma: TablaLocales.checkValoresNulos first, then the insert into
	 * locales.
	 */
	public static void crearLocal(Context context, ContentValues values)
	{
		TablaLocales.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_LOCALES,values);
	}

	/**
	 * Departments carry four language descriptions, descripcion_l1 to _l4, plus the image name and
	 * its size in tamanyo_img.
	 */
	public static void crearDepartamento(Context context, int codigo, String descrip_l1,String descrip_l2,String descrip_l3, String descrip_l4, String imagen, long tamanyo)
	{
		ContentValues values=new ContentValues();
		values.put("codigo", codigo);
		values.put("descripcion_l1", descrip_l1);
		values.put("descripcion_l2", descrip_l2);
		values.put("descripcion_l3", descrip_l3);
		values.put("descripcion_l4", descrip_l4);
		values.put("imagen",imagen);
		values.put("tamanyo_img",tamanyo);
		CartaProvider.crearDepartamento(context,values);
	}

	public static void crearDepartamento(Context context, ContentValues values)
	{
		TablaDepartamentos.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_DEPARTAMENTOS,values);
	}

	/**
	 * Maps the parameters onto article columns. The extended descriptions go to desc_detall_l1 to
	 * _l4, and codigomenu is stored as codigo_menu.
	 */
	public static void crearArticulo( Context context,int codigo, String descrip_l1,String descrip_l2,String descrip_l3, String descrip_l4,
									  String desc_amplia_l1,String desc_amplia_l2,String desc_amplia_l3, String desc_amplia_l4,
									  String desc_extendida_l1,String desc_extendida_l2,String desc_extendida_l3, String desc_extendida_l4,
									  int departamento, float precio, String imagen, long tamanyo, int codigomenu)
	{
		ContentValues values=new ContentValues();
		values.put("codigo", codigo);
		values.put("descripcion_l1", descrip_l1);
		values.put("descripcion_l2", descrip_l2);
		values.put("descripcion_l3", descrip_l3);
		values.put("descripcion_l4", descrip_l4);
		values.put("departamento", departamento);
		values.put("precio", precio);
		values.put("desc_amplia_l1", desc_amplia_l1);
		values.put("desc_amplia_l2", desc_amplia_l2);
		values.put("desc_amplia_l3", desc_amplia_l3);
		values.put("desc_amplia_l4", desc_amplia_l4);
		values.put("desc_detall_l1", desc_extendida_l1);
		values.put("desc_detall_l2", desc_extendida_l2);
		values.put("desc_detall_l3", desc_extendida_l3);
		values.put("desc_detall_l4", desc_extendida_l4);
		values.put("imagen",imagen);
		values.put("tamanyo_img",tamanyo);
		values.put("codigo_menu",codigomenu);
		CartaProvider.crearArticulo(context,values);
	}

	/**
	 * Checks the values with TablaArticulos.checkValoresNulos, writes them to standard output and
	 * the log, then inserts into articulos through the resolver.
	 */
	public static void crearArticulo(Context context, ContentValues values)
	{
		TablaArticulos.checkValoresNulos(values);
		System.out.println(values);
		System.out.println(values.valueSet());
		Log.i(LOG_TAG,"crea articulo o k ase");
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_ARTICULOS,values);
	}

	/**
	 * Comments carry a code and four language descriptions, descripcion_l1 to _l4.
	 */
	public static void crearComentario(Context context, int codigo, String descrip_l1,String descrip_l2, String descrip_l3, String descrip_l4)
	{
		ContentValues values=new ContentValues();
		values.put("codigo", codigo);
		values.put("descripcion_l1", descrip_l1);
		values.put("descripcion_l2", descrip_l2);
		values.put("descripcion_l3", descrip_l3);
		values.put("descripcion_l4", descrip_l4);
		CartaProvider.crearComentario(context,values);
	}

	public static void crearComentario(Context context, ContentValues values)
	{
		TablaComentarios.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_COMENTARIOS,values);
	}

	/**
	 * Stores cod_art in codigo and cod_coment in comentario, then inserts through the
	 * ContentValues overload.
	 */
	public static void crearArticuloComentario(Context context, int cod_art, int cod_coment, String descrip_l1,String descrip_l2, String descrip_l3, String descrip_l4, String imagen, long tamanyo)
	{
		ContentValues values=new ContentValues();
		values.put("codigo", cod_art);
		values.put("comentario", cod_coment);
		CartaProvider.crearArticuloComentario(context,values);
	}

	public static void crearArticuloComentario(Context context, ContentValues values)
	{
		TablaArticulosComentarios.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_ARTICULOSCOMENTARIOS,values);
	}

	/**
	 * Menu groups use the column names descripcion_idioma1 to 4, not the descripcion_l1 to _l4
	 * names of the other tables.
	 */
	public static void crearGrupoMenu(Context context, int codigo, String descrip_l1,String descrip_l2, String descrip_l3, String descrip_l4)
	{
		ContentValues values=new ContentValues();
		values.put("codigo", codigo);
		values.put("descripcion_idioma1", descrip_l1);
		values.put("descripcion_idioma2", descrip_l2);
		values.put("descripcion_idioma3", descrip_l3);
		values.put("descripcion_idioma4", descrip_l4);
		CartaProvider.crearGrupoMenu(context,values);
	}

	public static void crearGrupoMenu(Context context, ContentValues values)
	{
		TablaGruposMenu.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_GRUPOSMENU,values);
	}

	/**
	 * orden_menu is stored as orden_grupo and numero_linea as numeroLinea, the two sort keys
	 * leerPlatosMenu uses. codigo_grupo_linea goes to codigo_grupo_menu.
	 */
	public static void crearDefinicionMenuPlatos(Context context, int codigo_menu,int orden_menu,int numero_linea,double suplemento, int codigo_grupo_linea,
										  String descrip_l1,String descrip_l2, String descrip_l3, String descrip_l4)
	{
		ContentValues values=new ContentValues();
		values.put("codigo_menu", codigo_menu);
		values.put("orden_grupo", orden_menu);
		values.put("numeroLinea", numero_linea);
		values.put("suplemento", suplemento);
		values.put("codigo_grupo_menu", codigo_grupo_linea);
		values.put("descripcion_idioma1", descrip_l1);
		values.put("descripcion_idioma2", descrip_l2);
		values.put("descripcion_idioma3", descrip_l3);
		values.put("descripcion_idioma4", descrip_l4);
		CartaProvider.crearDefinicionMenuPlatos(context,values);
	}

	public static void crearDefinicionMenuPlatos(Context context, ContentValues values)
	{
		TablaDefinicionMenuPlatos.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_DEFINICIONMENUPLATOS,values);
	}

	/**
	 * Counts languages by opening the full language cursor and closing it at once. leerIdiomas'
	 * result is used without a null check, so this expects the resolver to return a cursor.
	 */
	public static int numeroDeIdiomas(Context context)
	{
		Cursor cur = CartaProvider.leerIdiomas(context);
		int n = cur.getCount();
		cur.close();
		return n;
	}

	/**
	 * Allergens store a codigo and four descriptions.
	 * obtenerNombreInternacionalizadoDeAlergenoPorId later reads one of these back by codigo.
	 */
	public static void crearAlergeno(Context context,int codigo, String descrip_l1, String descrip_l2, String descrip_l3, String descrip_l4)
	{
		ContentValues values=new ContentValues();
		values.put("codigo",codigo);
		values.put("descripcion_l1",descrip_l1);
		values.put("descripcion_l2",descrip_l2);
		values.put("descripcion_l3",descrip_l3);
		values.put("descripcion_l4",descrip_l4);

		CartaProvider.crearAlergeno(context,values);
	}

	public static void crearAlergeno(Context context, ContentValues values)
	{
		TablaAlergenos.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_ALERGENOS,values);
	}

	/**
	 * Stores the link as alergeno_id and articulo_id, the columns that articuloTieneAlergenos and
	 * obtenerListaDeIdsDeAlorgenosPorArticuloId filter and sort on.
	 */
	public static void crearRelacionArticuloAlergeno(Context context,int codigo,int codigo_alergeno,int codigo_articulo)
	{
		ContentValues values=new ContentValues();
		values.put("alergeno_id",codigo_alergeno);
		values.put("articulo_id",codigo_articulo);

		CartaProvider.crearRelacionArticuloAlergeno(context,values);
	}

	/**
	 * Same pattern as the other creators: TablaArticulosAlergenos.checkValoresNulos, then the
	 * insert into articulos_alergenos.
	 */
	public static void crearRelacionArticuloAlergeno(Context context, ContentValues values)
	{
		TablaArticulosAlergenos.checkValoresNulos(values);
		context.getContentResolver().insert(CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS,values);
	}

}
