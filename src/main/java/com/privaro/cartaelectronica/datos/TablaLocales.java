/*
 * Defines the SQLite table locales, whose rows hold an integer codigo and a nombre text. onCreate
 * builds the table, and onUpgrade logs, drops and recreates it, so rows are lost. checkColumns
 * rejects unknown projection names, and checkValoresNulos fills missing fields before an insert.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TablaLocales {

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaLocales";

    public static final String TABLE_NAME = "locales";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODIGO = "codigo";
    public static final String COLUMN_NOMBRE = "nombre";

    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO,
            COLUMN_NOMBRE };

    /**
     * Both data columns are NOT NULL, so an insert that lacks codigo or nombre fails unless the
     * defaults were filled first.
     */
    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CODIGO + " integer not null, " +
                COLUMN_NOMBRE + " text not null);";


    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }


    /**
     * oldVersion is not used. newVersion appears only in the log line.
     */
    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.i(TablaLocales.LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    public static void checkColumns (String[] projection)
    {
        if (projection != null)
        {
            String availableColumns[] = { COLUMN_ID, COLUMN_CODIGO, COLUMN_NOMBRE };

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            // The check is case-sensitive: {"nombre"} passes, but {"Nombre"} throws
            // IllegalArgumentException.
            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    public static void checkValoresNulos(ContentValues values)
    {
        // A missing codigo becomes 0 and a missing nombre becomes a single space. A key that is
        // already present is kept, even when its value is null.
        if (!values.containsKey(COLUMN_CODIGO))
        {
            values.put(COLUMN_CODIGO, 0);
        }

        if (!values.containsKey(COLUMN_NOMBRE))
        {
            values.put(COLUMN_NOMBRE, " ");
        }
    }
}
