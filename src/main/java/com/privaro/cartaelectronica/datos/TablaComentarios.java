/*
 * Defines the SQLite table comentarios, whose rows hold an integer codigo and four NOT NULL
 * description text columns. onCreate creates it from DB_CREATE, and onUpgrade logs the target
 * version, drops the table and recreates it empty. checkColumns guards query projections against
 * names outside the six columns. checkValoresNulos completes a ContentValues before an insert so
 * that every NOT NULL column has a value.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TablaComentarios {

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaComentarios";


    public static final String TABLE_NAME = "comentarios";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODIGO = "codigo";
    public static final String COLUMN_DESCRIP_L1 = "descripcion_l1";
    public static final String COLUMN_DESCRIP_L2 = "descripcion_l2";
    public static final String COLUMN_DESCRIP_L3 = "descripcion_l3";
    public static final String COLUMN_DESCRIP_L4 = "descripcion_l4";

    /**
     * Lists the same six columns in the same order as DB_CREATE, so it works as a full projection
     * and also passes checkColumns.
     */
    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO,
            COLUMN_DESCRIP_L1,
            COLUMN_DESCRIP_L2,
            COLUMN_DESCRIP_L3,
            COLUMN_DESCRIP_L4};

    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CODIGO + " integer not null, " +
                COLUMN_DESCRIP_L1 + " text not null, " +
                COLUMN_DESCRIP_L2 + " text not null, " +
                COLUMN_DESCRIP_L3 + " text not null, " +
                COLUMN_DESCRIP_L4 + " text not null);";


    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }


    /**
     * Rows are not migrated: the DROP discards every stored row, and onCreate then leaves an empty
     * table.
     */
    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.i(TablaComentarios.LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    /**
     * A null projection skips the check entirely. Duplicates collapse in the set, so {"codigo",
     * "codigo"} is accepted.
     */
    public static void checkColumns (String[] projection) {
        if (projection != null)
        {
            String availableColumns[] = { COLUMN_ID, COLUMN_CODIGO, COLUMN_DESCRIP_L1, COLUMN_DESCRIP_L2, COLUMN_DESCRIP_L3, COLUMN_DESCRIP_L4 };

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    public static void checkValoresNulos(ContentValues values)
    {
        // A missing codigo becomes 0, and each missing description becomes a single space, which
        // satisfies NOT NULL. Keys that are already present, including ones holding null, are kept
        // as given.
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
    }
}
