/*
 * Defines the SQLite table grupos_menu, whose rows hold an integer codigo and four description
 * text columns. onCreate executes DB_CREATE, and onUpgrade logs the new version, then drops and
 * recreates the table, emptying it. checkColumns validates requested projections, and
 * checkValoresNulos inserts defaults for any column that a ContentValues lacks.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TablaGruposMenu {

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaGruposMenu";


    public static final String TABLE_NAME = "grupos_menu";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODIGO = "codigo";

    /**
     * These columns follow the descripcion_idiomaN naming, as definicion_menu_platos does.
     * Comentarios and departamentos use descripcion_lN instead, and the constants hide this
     * difference from callers.
     */
    public static final String COLUMN_DESCRIP_L1 = "descripcion_idioma1";
    public static final String COLUMN_DESCRIP_L2 = "descripcion_idioma2";
    public static final String COLUMN_DESCRIP_L3 = "descripcion_idioma3";
    public static final String COLUMN_DESCRIP_L4 = "descripcion_idioma4";


    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO,
            COLUMN_DESCRIP_L1,
            COLUMN_DESCRIP_L2,
            COLUMN_DESCRIP_L3,
            COLUMN_DESCRIP_L4 };


    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CODIGO + " integer not null, " +
                COLUMN_DESCRIP_L1 + " text not null, " +
                COLUMN_DESCRIP_L2 + " text not null, " +
                COLUMN_DESCRIP_L3 + " text not null, " +
                COLUMN_DESCRIP_L4 + " text not null );";

    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }


    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.i(TablaGruposMenu.LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    public static void checkColumns (String[] projection) {
        if (projection != null)
        {
            // The trailing comma after the last entry is legal in a Java array initializer and
            // adds no element.
            String availableColumns[] = {
                    COLUMN_ID,
                    COLUMN_CODIGO,
                    COLUMN_DESCRIP_L1,
                    COLUMN_DESCRIP_L2,
                    COLUMN_DESCRIP_L3,
                    COLUMN_DESCRIP_L4, };

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            // Passes when every requested name is one of the six. For example, {"_id", "codigo",
            // "codigo"} collapses to two names and is accepted.
            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    public static void checkValoresNulos(ContentValues values)
    {
        // Mutates the argument. Code 0 and a one-space string for each description are put only
        // when the key is absent, so the insert meets every NOT NULL constraint.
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
