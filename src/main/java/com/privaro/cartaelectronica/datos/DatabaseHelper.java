/*
 * Opens or builds the SQLite database file carta.db at schema version 4 and passes all schema work
 * to per-table classes. Creation and upgrade call the same table and view classes in the same
 * order, each receiving the open database, so every table class holds its own creation and
 * migration steps.
 */
package com.privaro.cartaelectronica.datos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String LOG_TAG = "DatabaseHelper";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, passing the
	 * stored version and this one.
	 */
	private static final int DB_VERSION = 4;
	private static final String DB_NAME = "carta.db";

	
	public DatabaseHelper(Context context) {
		// Passing null selects the default cursor factory.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TablaIdiomas.onCreate(db);
		TablaDepartamentos.onCreate(db);
		TablaComentarios.onCreate(db);
		TablaArticulos.onCreate(db);
		TablaArticulosComentarios.onCreate(db);
		TablaLineas.onCreate(db);
		VistaComentarios.onCreate(db);
		TablaGruposMenu.onCreate(db);
		TablaDefinicionMenuPlatos.onCreate(db);
		TablaAlergenos.onCreate(db);
		TablaArticulosAlergenos.onCreate(db);
		TablaLocales.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(LOG_TAG, "Actualizando BBDD de la versión " + oldVersion
				+ " a la " + newVersion);
		
		// Each table class receives both versions and decides which of its own steps apply; this
		// order matches onCreate and should stay that way.
		TablaIdiomas.onUpgrade(db, oldVersion, newVersion);
		TablaDepartamentos.onUpgrade(db, oldVersion, newVersion);
		TablaComentarios.onUpgrade(db, oldVersion, newVersion);
		TablaArticulos.onUpgrade(db, oldVersion, newVersion);
		TablaArticulosComentarios.onUpgrade(db, oldVersion, newVersion);
		TablaLineas.onUpgrade(db, oldVersion, newVersion);
		VistaComentarios.onUpgrade(db, oldVersion, newVersion);
		TablaGruposMenu.onUpgrade(db, oldVersion, newVersion);
		TablaDefinicionMenuPlatos.onUpgrade(db, oldVersion, newVersion);
		TablaAlergenos.onUpgrade(db, oldVersion, newVersion);
		TablaArticulosAlergenos.onUpgrade(db, oldVersion, newVersion);
		TablaLocales.onUpgrade(db, oldVersion, newVersion);
	}
}
