/*
 * Describes the alergenos SQLite table through static, stateless helpers. It holds the table's
 * name and column constants, a default projection and the create statement. onUpgrade drops and
 * recreates the table, checkColumns makes sure a projection names only real columns, and
 * checkValoresNulos fills in missing values before an insert. The not null constraints in the
 * create statement are what checkValoresNulos satisfies.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TablaAlergenos {
  public static final String TABLE_NAME = "alergenos";

  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_CODIGO = "codigo";
  public static final String COLUMN_DESCRIP_L1 = "descripcion_l1";
  public static final String COLUMN_DESCRIP_L2 = "descripcion_l2";
  public static final String COLUMN_DESCRIP_L3 = "descripcion_l3";
  public static final String COLUMN_DESCRIP_L4 = "descripcion_l4";

  // Proyección por defecto de esta tabla
  public static final String[] Projection = {TablaAlergenos.COLUMN_ID, TablaAlergenos.COLUMN_CODIGO, TablaAlergenos.COLUMN_DESCRIP_L1,
      TablaAlergenos.COLUMN_DESCRIP_L2, TablaAlergenos.COLUMN_DESCRIP_L3, TablaAlergenos.COLUMN_DESCRIP_L4};

  private static final String LOG_TAG = "TablaAlergenos";

  /**
   * Every column except _id is not null; SQLite assigns _id through autoincrement, so inserts
   * leave it out.
   */
  private static final String DB_CREATE = "create table " + TABLE_NAME + " (" + COLUMN_ID + " integer primary key autoincrement, " +
      COLUMN_CODIGO + " integer not null, " + COLUMN_DESCRIP_L1 + " text not null, " + COLUMN_DESCRIP_L2 + " text not null, " +
      COLUMN_DESCRIP_L3 + " text not null, " + COLUMN_DESCRIP_L4 + " text not null );";

  // método onCreate
  public static void onCreate(SQLiteDatabase database) {
    // Fails if the table already exists, which is why onUpgrade drops it first.
    database.execSQL(DB_CREATE);
  }

  // método onUpgrade
  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    Log.i(LOG_TAG, "Actualizando la tabla " + TABLE_NAME + " a la versión " + newVersion);
    // Drops the table whatever oldVersion is, so every stored allergen row is lost and the table
    // comes back empty.
    database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    onCreate(database);
  }

  // Método para comprobar que las columnas de la proyección existen realmente en la tabla
  // y si no es así lanzar la excepción IllegalArgumentException
  public static void checkColumns(String[] projection) {
    // Lists the same six columns as Projection.
    String[] available = {TablaAlergenos.COLUMN_ID, TablaAlergenos.COLUMN_CODIGO, TablaAlergenos.COLUMN_DESCRIP_L1, TablaAlergenos.COLUMN_DESCRIP_L2,
        TablaAlergenos.COLUMN_DESCRIP_L3, TablaAlergenos.COLUMN_DESCRIP_L4};
    // A null projection skips the check. Duplicate names collapse in the set, so
    // {"codigo","codigo"} passes, while {"codigo","precio"} throws because precio is not a column
    // of this table.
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
   * Only absent keys are filled, codigo with 0 and each description with a single space, and the
   * caller's values change in place. A key present with a null value is left as it is.
   */
  public static void checkValoresNulos(ContentValues values) {
    if (!values.containsKey(TablaAlergenos.COLUMN_CODIGO)) {
      values.put(TablaAlergenos.COLUMN_CODIGO, 0);
    }
    if (!values.containsKey(TablaAlergenos.COLUMN_DESCRIP_L1)) {
      values.put(TablaAlergenos.COLUMN_DESCRIP_L1, " ");
    }
    if (!values.containsKey(TablaAlergenos.COLUMN_DESCRIP_L2)) {
      values.put(TablaAlergenos.COLUMN_DESCRIP_L2, " ");
    }
    if (!values.containsKey(TablaAlergenos.COLUMN_DESCRIP_L3)) {
      values.put(TablaAlergenos.COLUMN_DESCRIP_L3, " ");
    }
    if (!values.containsKey(TablaAlergenos.COLUMN_DESCRIP_L4)) {
      values.put(TablaAlergenos.COLUMN_DESCRIP_L4, " ");
    }
  }
}
