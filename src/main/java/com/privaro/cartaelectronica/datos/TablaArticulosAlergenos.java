package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Definición de la tabla pivote que gestiona la relacion N a M entre articulos y alergenos.
 */
public class TablaArticulosAlergenos {

    /**
     * Nombre de la tabla.
     */
    public static final String TABLE_NAME = "articulos_alergenos";

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaArticulosAlergenos";

    /**
     * Campo utilizado como identificador.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * Campo clave foránea al código del articulo.
     */
    public static final String COLUMN_CODIGO_ARTICULO = "articulo_id";
    /**
     * Campo clave foránea al código del alergeno.
     */
    public static final String COLUMN_CODIGO_ALERGENO = "alergeno_id";


    /**
     * Default column list for queries. It must name the same columns as DB_CREATE and the list in
     * checkColumns, or queries will ask for columns the table does not have.
     */
    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO_ARTICULO,
            COLUMN_CODIGO_ALERGENO };


    /**
     * The _id key is autoincrement and nothing makes the article and allergen pair unique, so the
     * same pair can be stored more than once.
     */
    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CODIGO_ARTICULO + " integer not null, " +
                COLUMN_CODIGO_ALERGENO + " integer not null);";


    /**
     * Evento emitido cuando se crea la tabla
     */
    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }

    /**
     * Metodo llamado cuando la base de datos necesita ser actualizada.
     */
    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.i(TablaArticulosAlergenos.LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);

        // The drop must come before onCreate because the create statement has no "if not exists"
        // and fails on an existing table. Every row is lost whatever oldVersion is.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    /**
     * A null projection means all columns and passes. Any name outside the three columns throws.
     * Repeated names are accepted because both lists become sets.
     */
    public static void checkColumns (String[] projection) {
        if (projection != null)
        {
            String availableColumns[] = { COLUMN_ID, COLUMN_CODIGO_ARTICULO, COLUMN_CODIGO_ALERGENO };
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    /**
     * Fills absent keys with 0 so inserts meet the not null columns. This changes the caller's
     * values. A key that is present, even with a null value, is left as it is.
     */
    public static void checkValoresNulos(ContentValues values)
    {
        if (!values.containsKey(COLUMN_CODIGO_ARTICULO))
        {
            values.put(COLUMN_CODIGO_ARTICULO, 0);
        }

        if (!values.containsKey(COLUMN_CODIGO_ALERGENO))
        {
            values.put(COLUMN_CODIGO_ALERGENO, 0);
        }
    }

}
