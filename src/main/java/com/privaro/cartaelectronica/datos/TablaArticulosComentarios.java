/*
 * Defines the SQLite table articulos_comentarios, whose rows pair two integer codes. onCreate
 * builds it from DB_CREATE, and onUpgrade drops and rebuilds it, so any stored pairs are lost.
 * checkColumns rejects projections that name unknown columns, and checkValoresNulos puts 0 into
 * either code before an insert so the NOT NULL constraints hold.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class TablaArticulosComentarios {

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaArticulosComentarios";

    public static final String TABLE_NAME = "articulos_comentarios";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_COD_ARTICULO = "codigo";
    /**
     * The column is named comentario, but DB_CREATE declares it as an integer, not text.
     */
    public static final String COLUMN_COD_COMENT = "comentario";


    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_COD_ARTICULO,
            COLUMN_COD_COMENT };


    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_COD_ARTICULO + " integer not null, " +
                COLUMN_COD_COMENT + " integer not null);";


    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }


    /**
     * Neither version argument is read, so every upgrade leaves this table empty.
     */
    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    public static void checkColumns (String[] projection) {
        if (projection != null)
        {
            String availableColumns[] = { COLUMN_ID, COLUMN_COD_ARTICULO, COLUMN_COD_COMENT };
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            // The comparison is exact and case-sensitive, so {"_id", "CODIGO"} throws. An empty
            // projection passes because containsAll of an empty set is true.
            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    public static void checkValoresNulos(ContentValues values)
    {
        // Edits the caller's ContentValues in place. A key that is already present is left
        // untouched, even when its value is null.
        if (!values.containsKey(COLUMN_COD_ARTICULO))
        {
            values.put(COLUMN_COD_ARTICULO, 0);
        }

        if (!values.containsKey(COLUMN_COD_COMENT))
        {
            values.put(COLUMN_COD_COMENT, 0);
        }
    }

}
