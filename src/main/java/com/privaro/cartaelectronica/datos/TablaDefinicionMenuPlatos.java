/*
 * Defines the SQLite table definicion_menu_platos. Each row ties codigo_menu to codigo_grupo_menu,
 * orden_grupo, numeroLinea, suplemento and four description text columns. onCreate runs DB_CREATE,
 * and onUpgrade drops and recreates the table, discarding its rows. checkColumns vets requested
 * projections against the ten known columns. checkValoresNulos pads a ContentValues before an
 * insert, using 0 for the integer fields and a single space for the text fields.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;

public class TablaDefinicionMenuPlatos {

    /**
     * Etiqueta utilizada para los logs
     */
    private static final String LOG_TAG = "TablaDefinicionMenuPlatos";


    public static final String TABLE_NAME = "definicion_menu_platos";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODIGO_MENU = "codigo_menu";
    public static final String COLUMN_CODIGO_GRUPO_MENU = "codigo_grupo_menu";
    public static final String COLUMN_CODIGO_ORDEN_GRUPO_MENU = "orden_grupo";
    /**
     * Unlike the other column names here, this one is camelCase. SQLite matches column names
     * case-insensitively, but checkColumns does not.
     */
    public static final String COLUMN_NUMERO_LINEA = "numeroLinea";
    public static final String COLUMN_SUPLEMENTO = "suplemento";

    public static final String COLUMN_DESCRIP_L1 = "descripcion_idioma1";
    public static final String COLUMN_DESCRIP_L2 = "descripcion_idioma2";
    public static final String COLUMN_DESCRIP_L3 = "descripcion_idioma3";
    public static final String COLUMN_DESCRIP_L4 = "descripcion_idioma4";


    /**
     * The order here differs from DB_CREATE, where suplemento comes second. A cursor built from
     * this projection returns columns in this order, so index-based reads must follow it rather
     * than the table layout.
     */
    public static final String[] Projection = {
            COLUMN_ID,
            COLUMN_CODIGO_MENU,
            COLUMN_CODIGO_GRUPO_MENU,
            COLUMN_CODIGO_ORDEN_GRUPO_MENU,
            COLUMN_NUMERO_LINEA,
            COLUMN_SUPLEMENTO,
            COLUMN_DESCRIP_L1,
            COLUMN_DESCRIP_L2,
            COLUMN_DESCRIP_L3,
            COLUMN_DESCRIP_L4 };


    /**
     * All ten columns are NOT NULL, so an insert that lacks any of them fails unless
     * checkValoresNulos has filled it first.
     */
    private static final String DB_CREATE =
        "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CODIGO_MENU + " integer not null, " +
                COLUMN_SUPLEMENTO + " integer not null, " +
                COLUMN_CODIGO_GRUPO_MENU + " integer not null, " +
                COLUMN_CODIGO_ORDEN_GRUPO_MENU + " integer not null, " +
                COLUMN_NUMERO_LINEA + " integer not null, " +
                COLUMN_DESCRIP_L1 + " text not null, " +
                COLUMN_DESCRIP_L2 + " text not null, " +
                COLUMN_DESCRIP_L3 + " text not null, " +
                COLUMN_DESCRIP_L4 + " text not null );";

    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DB_CREATE);
    }


    /**
     * Both version arguments are ignored, and the table comes back empty after any upgrade.
     */
    public static void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(database);
    }

    public static void checkColumns (String[] projection) {
        if (projection != null)
        {
            String availableColumns[] = {
                    COLUMN_ID,
                    COLUMN_CODIGO_MENU,
                    COLUMN_CODIGO_GRUPO_MENU,
                    COLUMN_CODIGO_ORDEN_GRUPO_MENU,
                    COLUMN_NUMERO_LINEA,
                    COLUMN_SUPLEMENTO,
                    COLUMN_DESCRIP_L1,
                    COLUMN_DESCRIP_L2,
                    COLUMN_DESCRIP_L3,
                    COLUMN_DESCRIP_L4 };

            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnsSet = new HashSet<>(Arrays.asList(availableColumns));

            // For example, {"_id", "suplemento"} passes, while {"numerolinea"} throws
            // IllegalArgumentException because the set lookup is case-sensitive.
            if (!availableColumnsSet.containsAll(requestedColumns))
            {
                throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
            }
        }
    }

    public static void checkValoresNulos(ContentValues values)
    {
        // Puts 0 for the five integer fields and " " for the four descriptions, but only for
        // absent keys. A key present with a null value is not replaced, so that null still reaches
        // the NOT NULL constraint.
        if (!values.containsKey(COLUMN_CODIGO_MENU))
        {
            values.put(COLUMN_CODIGO_MENU, 0);
        }
        if (!values.containsKey(COLUMN_CODIGO_GRUPO_MENU))
        {
            values.put(COLUMN_CODIGO_GRUPO_MENU, 0);
        }

        if (!values.containsKey(COLUMN_CODIGO_ORDEN_GRUPO_MENU))
        {
            values.put(COLUMN_CODIGO_ORDEN_GRUPO_MENU, 0);
        }
        if (!values.containsKey(COLUMN_NUMERO_LINEA))
        {
            values.put(COLUMN_NUMERO_LINEA, 0);
        }
        if (!values.containsKey(COLUMN_SUPLEMENTO))
        {
            values.put(COLUMN_SUPLEMENTO, 0);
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
