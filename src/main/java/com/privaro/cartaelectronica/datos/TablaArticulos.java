/*
 * Describes the articulos SQLite table through static, stateless helpers. Its columns hold
 * per-language names, wide and detailed descriptions, a department, a price, an image, an image
 * size and a menu code. Alongside them are a default projection, the create statement, a
 * drop-and-recreate upgrade, a projection check and a filler for missing insert values.
 * checkValoresNulos supplies a value for every not null column of DB_CREATE except _id, so an
 * insert after it does not fail over absent keys. Projection leaves out tamanyo_img, while
 * checkColumns and the create statement include it.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TablaArticulos {
  public static final String TABLE_NAME = "articulos";

  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_CODIGO = "codigo";
  public static final String COLUMN_DESCRIP_L1 = "descripcion_l1";
  public static final String COLUMN_DESCRIP_L2 = "descripcion_l2";
  public static final String COLUMN_DESCRIP_L3 = "descripcion_l3";
  public static final String COLUMN_DESCRIP_L4 = "descripcion_l4";
  public static final String COLUMN_DEPARTAMENTO = "departamento";
  public static final String COLUMN_PRECIO = "precio";
  public static final String COLUMN_DESC_AMPLIA_L1 = "desc_amplia_l1";
  public static final String COLUMN_DESC_AMPLIA_L2 = "desc_amplia_l2";
  public static final String COLUMN_DESC_AMPLIA_L3 = "desc_amplia_l3";
  public static final String COLUMN_DESC_AMPLIA_L4 = "desc_amplia_l4";
  public static final String COLUMN_DESC_DETALL_L1 = "desc_detall_l1";
  public static final String COLUMN_DESC_DETALL_L2 = "desc_detall_l2";
  public static final String COLUMN_DESC_DETALL_L3 = "desc_detall_l3";
  public static final String COLUMN_DESC_DETALL_L4 = "desc_detall_l4";

  /**
   * imagen is a text column, not a blob, and tamanyo_img beside it is an integer column.
   */
  public static final String COLUMN_IMAGEN = "imagen";
  public static final String COLUMN_TAMANYO_IMG = "tamanyo_img";

  /**
   * Lacks the COLUMN_ prefix but still names a real column, which is created, projected, checked
   * and filled like the others.
   */
  public static final String CODIGO_MENU = "codigo_menu";

  // Proyección por defecto de esta tabla
  public static final String[] Projection = {TablaArticulos.COLUMN_ID, TablaArticulos.COLUMN_CODIGO, TablaArticulos.COLUMN_DESCRIP_L1,
      TablaArticulos.COLUMN_DESCRIP_L2, TablaArticulos.COLUMN_DESCRIP_L3, TablaArticulos.COLUMN_DESCRIP_L4, TablaArticulos.COLUMN_DEPARTAMENTO,
      TablaArticulos.COLUMN_PRECIO, TablaArticulos.COLUMN_DESC_AMPLIA_L1, TablaArticulos.COLUMN_DESC_AMPLIA_L2, TablaArticulos.COLUMN_DESC_AMPLIA_L3,
      TablaArticulos.COLUMN_DESC_AMPLIA_L4, TablaArticulos.COLUMN_DESC_DETALL_L1, TablaArticulos.COLUMN_DESC_DETALL_L2,
      TablaArticulos.COLUMN_DESC_DETALL_L3, TablaArticulos.COLUMN_DESC_DETALL_L4, TablaArticulos.COLUMN_IMAGEN, TablaArticulos.CODIGO_MENU};

  private static final String LOG_TAG = "TablaArticulos";

  /**
   * Builds 19 columns, all but _id not null; precio is real, while codigo, departamento,
   * tamanyo_img and codigo_menu are integers.
   */
  private static final String DB_CREATE = "create table " + TABLE_NAME + " (" + COLUMN_ID + " integer primary key autoincrement, " +
      COLUMN_CODIGO + " integer not null, " + COLUMN_DESCRIP_L1 + " text not null, " + COLUMN_DESCRIP_L2 + " text not null, " + COLUMN_DESCRIP_L3 +
      " text not null, " + COLUMN_DESCRIP_L4 + " text not null, " + COLUMN_DEPARTAMENTO + " integer not null, " + COLUMN_PRECIO + " real not null, " +
      COLUMN_DESC_AMPLIA_L1 + " text not null, " + COLUMN_DESC_AMPLIA_L2 + " text not null, " + COLUMN_DESC_AMPLIA_L3 + " text not null, " +
      COLUMN_DESC_AMPLIA_L4 + " text not null, " + COLUMN_DESC_DETALL_L1 + " text not null, " + COLUMN_DESC_DETALL_L2 + " text not null, " +
      COLUMN_DESC_DETALL_L3 + " text not null, " + COLUMN_DESC_DETALL_L4 + " text not null, " + COLUMN_IMAGEN + " text not null," +
      COLUMN_TAMANYO_IMG + " integer not null," + CODIGO_MENU + " integer not null" + ");";

  // método onCreate
  public static void onCreate(SQLiteDatabase database) {
    // Fails if the table already exists, which is why onUpgrade drops it first.
    database.execSQL(DB_CREATE);
  }

  // método onUpgrade
  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    Log.i(LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);
    // Drops the table whatever oldVersion is, so every stored article row is lost and the table
    // comes back empty.
    database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    onCreate(database);
  }

  // Método para comprobar que las columnas de la proyección existen realmente en la tabla
  // y si no es así lanzar la excepción IllegalArgumentException
  public static void checkColumns(String[] projection) {
    // Lists all 19 columns, one more than Projection (tamanyo_img), so a query may ask for the
    // image size explicitly even though the default projection leaves it out.
    String[] available = {TablaArticulos.COLUMN_ID, TablaArticulos.COLUMN_CODIGO, TablaArticulos.COLUMN_DESCRIP_L1, TablaArticulos.COLUMN_DESCRIP_L2,
        TablaArticulos.COLUMN_DESCRIP_L3, TablaArticulos.COLUMN_DESCRIP_L4, TablaArticulos.COLUMN_DEPARTAMENTO, TablaArticulos.COLUMN_PRECIO,
        TablaArticulos.COLUMN_DESC_AMPLIA_L1, TablaArticulos.COLUMN_DESC_AMPLIA_L2, TablaArticulos.COLUMN_DESC_AMPLIA_L3,
        TablaArticulos.COLUMN_DESC_AMPLIA_L4, TablaArticulos.COLUMN_DESC_DETALL_L1, TablaArticulos.COLUMN_DESC_DETALL_L2,
        TablaArticulos.COLUMN_DESC_DETALL_L3, TablaArticulos.COLUMN_DESC_DETALL_L4, TablaArticulos.COLUMN_IMAGEN,
        TablaArticulos.COLUMN_TAMANYO_IMG, TablaArticulos.CODIGO_MENU};
    // A null projection skips the check. For example, {"_id","precio","tamanyo_img"} passes, while
    // {"precio","descripcion"} throws because "descripcion" is not a column name.
    if (projection != null) {
      HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
      HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
      // Chequear si las columnas solicitadas existen
      if (!availableColumns.containsAll(requestedColumns)) {
        throw new IllegalArgumentException("Columnas incorrectas en la sentencia");
      }
    }
  }

  /**
   * Fills only missing keys so the insert meets the not null constraints. codigo, departamento,
   * precio, tamanyo_img and codigo_menu get 0, and every other column gets a single space. A key present with a null value
   * is left as is, and the caller's values are changed in place.
   */
  public static void checkValoresNulos(ContentValues values) {
    if (!values.containsKey(TablaArticulos.COLUMN_CODIGO)) {
      values.put(TablaArticulos.COLUMN_CODIGO, 0);
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESCRIP_L1)) {
      values.put(TablaArticulos.COLUMN_DESCRIP_L1, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESCRIP_L2)) {
      values.put(TablaArticulos.COLUMN_DESCRIP_L2, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESCRIP_L3)) {
      values.put(TablaArticulos.COLUMN_DESCRIP_L3, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESCRIP_L4)) {
      values.put(TablaArticulos.COLUMN_DESCRIP_L4, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DEPARTAMENTO)) {
      values.put(TablaArticulos.COLUMN_DEPARTAMENTO, 0);
    }
    if (!values.containsKey(TablaArticulos.COLUMN_PRECIO)) {
      // Integer 0 goes into a real column, and SQLite's real affinity stores it as 0.0, so a read
      // as a double gives 0.0.
      values.put(TablaArticulos.COLUMN_PRECIO, 0);
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_AMPLIA_L1)) {
      values.put(TablaArticulos.COLUMN_DESC_AMPLIA_L1, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_AMPLIA_L2)) {
      values.put(TablaArticulos.COLUMN_DESC_AMPLIA_L2, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_AMPLIA_L3)) {
      values.put(TablaArticulos.COLUMN_DESC_AMPLIA_L3, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_AMPLIA_L4)) {
      values.put(TablaArticulos.COLUMN_DESC_AMPLIA_L4, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_DETALL_L1)) {
      values.put(TablaArticulos.COLUMN_DESC_DETALL_L1, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_DETALL_L2)) {
      values.put(TablaArticulos.COLUMN_DESC_DETALL_L2, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_DETALL_L3)) {
      values.put(TablaArticulos.COLUMN_DESC_DETALL_L3, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_DESC_DETALL_L4)) {
      values.put(TablaArticulos.COLUMN_DESC_DETALL_L4, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_IMAGEN)) {
      // A row inserted without an image gets imagen set to a single space, not an empty string,
      // matching the other text columns.
      values.put(TablaArticulos.COLUMN_IMAGEN, " ");
    }
    if (!values.containsKey(TablaArticulos.COLUMN_TAMANYO_IMG)) {
      // A missing image size becomes 0, pairing with the single-space imagen filled just above.
      values.put(TablaArticulos.COLUMN_TAMANYO_IMG, 0);
    }
    if (!values.containsKey(TablaArticulos.CODIGO_MENU)) {
      values.put(TablaArticulos.CODIGO_MENU, 0);
    }
  }
}
