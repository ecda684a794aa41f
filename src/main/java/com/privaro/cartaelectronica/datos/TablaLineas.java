/*
 * Defines the SQLite table lineas, whose rows hold an integer codigo, a descripcion text, integer
 * unidades, real precio and total, and an integer departamento. onCreate creates the table, and
 * onUpgrade logs, drops and recreates it, discarding stored rows. checkColumns validates query
 * projections against all seven columns.
 */
package com.privaro.cartaelectronica.datos;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TablaLineas {

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaLineas";

    public static final String TABLE_NAME = "lineas";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODIGO = "codigo";
    public static final String COLUMN_DESCRIP = "descripcion";
    public static final String COLUMN_UNIDADES = "unidades";
    public static final String COLUMN_PRECIO = "precio";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_DEPARTAMENTO = "departamento";

    /**
     * Lists six columns and leaves out total, although DB_CREATE defines it and checkColumns
     * accepts it.
     */
    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO,
            COLUMN_DESCRIP,
            COLUMN_UNIDADES,
            COLUMN_PRECIO,
            COLUMN_DEPARTAMENTO };


    /**
     * precio and total are REAL, so they are stored as floating-point values, while unidades and
     * the two codes are INTEGER.
     */
    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CODIGO + " integer not null, " +
                COLUMN_DESCRIP + " text not null, " +
                COLUMN_UNIDADES + " integer not null, " +
                COLUMN_PRECIO + " real not null, " +
                COLUMN_TOTAL + " real not null, " +
                COLUMN_DEPARTAMENTO + " integer not null);";

    public static void onCreate(SQLiteDatabase database) {

        database.execSQL(DB_CREATE);
    }


    /**
     * The version numbers only feed the log message, and the table is rebuilt empty each time.
     */
    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.i(TablaLineas.LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    public static void checkColumns (String[] projection) {
        if (projection != null)
        {
            String availableColumns[] = { COLUMN_ID, COLUMN_CODIGO, COLUMN_DESCRIP, COLUMN_UNIDADES, COLUMN_PRECIO, COLUMN_TOTAL, COLUMN_DEPARTAMENTO };

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            // For example, {"precio", "total"} passes, while {"importe"} throws
            // IllegalArgumentException. A null projection is never checked.
            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }
}
