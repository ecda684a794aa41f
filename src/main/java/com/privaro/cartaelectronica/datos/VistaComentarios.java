package com.privaro.cartaelectronica.datos;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Describes the comentarios_articulos view. The column constants must match the aliases in
 * DB_CREATE, because queries address the view only by these names.
 */
public class VistaComentarios {

	/**
	 * Same order as the SELECT list of the view. COLUMN_SELECCIONADO is not part of it.
	 */
	public static final String[] Projection = new String[] {//PROYECCION DE COMENTARIOS -> _id articulo id_articulo comentario descripcion_l1 descripcion_l2 descripcion_l3 descripcion_l4
		VistaComentarios.COLUMN_ID,
		VistaComentarios.COLUMN_COD_ARTICULO, 
		VistaComentarios.COLUMN_ID_ARTICULO,
		VistaComentarios.COLUMN_COD_COMENTARIO,
		VistaComentarios.COLUMN_DESCRIP_L1,
		VistaComentarios.COLUMN_DESCRIP_L2,
		VistaComentarios.COLUMN_DESCRIP_L3,
		VistaComentarios.COLUMN_DESCRIP_L4};
	//Nombre de campo de ID
	public static final String COLUMN_ID="_id";
	
	public static final String COLUMN_COD_ARTICULO ="articulo";
	public static final String COLUMN_ID_ARTICULO ="id_articulo";
	public static final String COLUMN_COD_COMENTARIO ="comentario";
	public static final String COLUMN_DESCRIP_L1 ="descripcion_l1";
	public static final String COLUMN_DESCRIP_L2 ="descripcion_l2";
	public static final String COLUMN_DESCRIP_L3 ="descripcion_l3";
	public static final String COLUMN_DESCRIP_L4 ="descripcion_l4";
	public static final String COLUMN_SELECCIONADO ="seleccionado";
	
	public static final String VIEW_NAME="comentarios_articulos";

	private static final String LOG_TAG = "VistaComentarios";

	/**
	 * Sentencia para crear la vista.
	 */
	private static final String DB_CREATE = 
		"CREATE VIEW " + VIEW_NAME +  " AS " +
		"SELECT " +
		"articulos_comentarios._id AS _id, " + 
		"articulos_comentarios.codigo AS articulo, " + 
		"articulos._id AS id_articulo, " + 
		"comentarios.codigo AS comentario, " + 
		"comentarios.descripcion_l1 AS descripcion_l1, " + 
		"comentarios.descripcion_l2 AS descripcion_l2, " + 
		"comentarios.descripcion_l3 AS descripcion_l3, " + 
		"comentarios.descripcion_l4 AS descripcion_l4 " + 
		"FROM articulos_comentarios " +
		"JOIN comentarios ON articulos_comentarios.comentario = comentarios.codigo " +
		"JOIN articulos ON articulos_comentarios.codigo = articulos.codigo;";

	/**
	 * Crea la vista.
	 * @param db Base de datos a usar
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_CREATE);
	}

	/**
	 * Actualiza la version de la vista en la base de datos
	 * @param db Base de datos a usar
	 * @param oldVersion Versión a actualizar.
	 * @param newVersion Nueva versión.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(LOG_TAG, "Actualizando la tabla " + VIEW_NAME + " a la versi\u00f3n " + newVersion);
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_NAME);
		onCreate(db);
	}

	/**
	 * Comprueba que las columnas de una proyección existen en la vista
	 * comentarios_articulos.
	 * @param projection Columnas a comprobar
	 */
	public static void checkColumns(String[] projection) {
		// A null projection means all columns, so it is accepted without checking.
		if (projection == null) {
			return;
		}		
		// Comprueba si las columnas solicitadas existen
		String[] available = {
			COLUMN_ID,
			VistaComentarios.COLUMN_COD_ARTICULO, 
			VistaComentarios.COLUMN_ID_ARTICULO,
			VistaComentarios.COLUMN_COD_COMENTARIO,
			VistaComentarios.COLUMN_DESCRIP_L1,
			VistaComentarios.COLUMN_DESCRIP_L2,
			VistaComentarios.COLUMN_DESCRIP_L3,
			VistaComentarios.COLUMN_DESCRIP_L4,
			VistaComentarios.COLUMN_SELECCIONADO
			};
		 
		// Duplicates collapse in the set, and an empty projection always passes.
		HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
	    HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
	    // Comprueba si los parámetros son proyectables
	    if (!availableColumns.containsAll(requestedColumns)) {
	        throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
	    }
	}	
	
}
