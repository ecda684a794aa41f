/*
 * Defines the SQLite table departamentos. Each row holds a codigo, four description texts, an
 * imagen text, a tamanyo_img integer and a tipo_carta integer, which defaults to
 * ENUM_TIPOCARTA_DIS. onCreate runs DB_CREATE, and onUpgrade logs, drops and recreates the table,
 * so stored rows are lost. checkColumns rejects projections with unknown column names, and
 * checkValoresNulos fills absent fields before an insert.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TablaDepartamentos {

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaDepartamentos";


    public static final String TABLE_NAME = "departamentos";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODIGO = "codigo";
    public static final String COLUMN_DESCRIP_L1 = "descripcion_l1";
    public static final String COLUMN_DESCRIP_L2 = "descripcion_l2";
    public static final String COLUMN_DESCRIP_L3 = "descripcion_l3";
    public static final String COLUMN_DESCRIP_L4 = "descripcion_l4";
    /**
     * DB_CREATE declares this column as text, not as a blob.
     */
    public static final String COLUMN_IMAGEN = "imagen";
    public static final String COLUMN_TAMANYO_IMG = "tamanyo_img";
    public static final String COLUMN_TIPO_CARTA = "tipo_carta";

    /**
     * These are the integer values used for tipo_carta. The schema does not restrict the column to
     * them, so SQLite accepts any other integer too.
     */
    public static final int ENUM_TIPOCARTA_DIS = 1;
    public static final int ENUM_TIPOCARTA_CLAS = 2;


    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO,
            COLUMN_DESCRIP_L1,
            COLUMN_DESCRIP_L2,
            COLUMN_DESCRIP_L3,
            COLUMN_DESCRIP_L4,
            COLUMN_IMAGEN,
            COLUMN_TAMANYO_IMG,
            COLUMN_TIPO_CARTA};


    /**
     * Every column after _id is NOT NULL. SQLite assigns _id through autoincrement when an insert
     * omits it.
     */
    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CODIGO + " integer not null, " +
                COLUMN_DESCRIP_L1 + " text not null, " +
                COLUMN_DESCRIP_L2 + " text not null, " +
                COLUMN_DESCRIP_L3 + " text not null, " +
                COLUMN_DESCRIP_L4 + " text not null, " +
                COLUMN_IMAGEN + " text not null," +
                COLUMN_TAMANYO_IMG + " integer not null," +
                COLUMN_TIPO_CARTA + " integer not null" +
                ");";


    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }


    /**
     * The log records only newVersion, and oldVersion is unused. The table always restarts empty.
     */
    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.i(TablaDepartamentos.LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    public static void checkColumns (String[] projection) {
        if (projection != null)
        {
            String availableColumns[] = { COLUMN_ID, COLUMN_CODIGO, COLUMN_DESCRIP_L1, COLUMN_DESCRIP_L2, COLUMN_DESCRIP_L3, COLUMN_DESCRIP_L4, COLUMN_IMAGEN, COLUMN_TAMANYO_IMG, COLUMN_TIPO_CARTA };

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            // For example, {"codigo", "imagen"} passes, while {"codigo", "foto"} throws
            // IllegalArgumentException.
            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    public static void checkValoresNulos(ContentValues values)
    {
        // Absent text fields get " ", absent integer fields get 0, and an absent tipo_carta gets
        // ENUM_TIPOCARTA_DIS, which is 1. Keys that are already present are left as given.
        if (!values.containsKey(COLUMN_CODIGO))
        {
            values.put(COLUMN_CODIGO, 0);
        }

        if (!values.containsKey(COLUMN_DESCRIP_L1))
        {
            values.put(COLUMN_DESCRIP_L1, " ");
        }
        if (!values.containsKey(COLUMN_DESCRIP_L2))
        {
            values.put(COLUMN_DESCRIP_L2, " ");
        }
        if (!values.containsKey(COLUMN_DESCRIP_L3))
        {
            values.put(COLUMN_DESCRIP_L3, " ");
        }
        if (!values.containsKey(COLUMN_DESCRIP_L4))
        {
            values.put(COLUMN_DESCRIP_L4, " ");
        }
        if (!values.containsKey(COLUMN_IMAGEN))
        {
            values.put(COLUMN_IMAGEN, " ");
        }

        if (!values.containsKey(COLUMN_TAMANYO_IMG))
        {
            values.put(COLUMN_TAMANYO_IMG, 0);
        }

        if (!values.containsKey(COLUMN_TIPO_CARTA))
        {
            values.put(COLUMN_TIPO_CARTA, ENUM_TIPOCARTA_DIS);
        }
    }
}
