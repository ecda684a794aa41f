/*
 * Defines the SQLite table idiomas, whose rows hold a codigo, a descripcion text, an imagen text
 * and a tamanyo_img integer. onCreate creates the table, and onUpgrade logs and rebuilds it
 * without keeping rows. checkColumns checks requested columns, and checkValoresNulos supplies
 * defaults so that inserts meet the NOT NULL constraints.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Definición de tabla para guardar los idiomas
 */

public class TablaIdiomas {
    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaIdiomas";

    public static final String TABLE_NAME = "idiomas";      //Tabla Idiomas

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODIGO = "codigo";
    /**
     * The constant is called COLUMN_NOMBRE, but the stored column name is descripcion.
     */
    public static final String COLUMN_NOMBRE = "descripcion";
    public static final String COLUMN_IMAGEN = "imagen";
    public static final String COLUMN_TAMANYO_IMG = "tamanyo_img";

    /**
     * Holds four columns and leaves out tamanyo_img. A query using this projection therefore
     * returns no tamanyo_img, even though checkColumns accepts that column.
     */
    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO,
            COLUMN_NOMBRE,
            COLUMN_IMAGEN
    };

    private static final String DB_CREATE =
            "create table " + TABLE_NAME + " (" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_CODIGO + " integer not null, " +
                    COLUMN_NOMBRE + " text not null, " +
                    COLUMN_IMAGEN + " text not null," +
                    COLUMN_TAMANYO_IMG + " integer not null" +
                    ");";


    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }


    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion)
    {

        Log.i(TablaIdiomas.LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);

        // Dropping and then recreating means every upgrade leaves the table with no rows.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    public static void checkColumns (String[] projection)
    {
        if (projection != null)
        {
            String availableColumns[] = { COLUMN_ID, COLUMN_CODIGO, COLUMN_NOMBRE, COLUMN_IMAGEN, COLUMN_TAMANYO_IMG };

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            // A null or empty projection passes. Any name outside the five, compared
            // case-sensitively, throws IllegalArgumentException.
            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    public static void checkValoresNulos(ContentValues values)
    {
        // Defaults are 0 for codigo and tamanyo_img and " " for descripcion and imagen. Existing
        // keys, even ones with null values, are not overwritten.
        if (!values.containsKey(COLUMN_CODIGO))
        {
            values.put(COLUMN_CODIGO, 0);
        }

        if (!values.containsKey(COLUMN_NOMBRE))
        {
            values.put(COLUMN_NOMBRE, " ");
        }
        if (!values.containsKey(COLUMN_IMAGEN))
        {
            values.put(COLUMN_IMAGEN, " ");
        }
        if (!values.containsKey(COLUMN_TAMANYO_IMG))
        {
            values.put(COLUMN_TAMANYO_IMG, 0);
        }
    }
}
