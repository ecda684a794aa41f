/*
 * Answers any query with one row whose MediaStore DATA column holds the Uri's "ruta" query
 * parameter, ignoring projection, selection and order. All other operations do nothing and return
 * null or 0. imagen builds the Uri to hand to the activity as a picked image.
 */
package com.privaro.cartaelectronica;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's gallery, another app, as ChooseBgActivity sees it: a content Uri whose DATA column
 * names the picked file (here the Uri's "ruta" parameter).
 */
public class GaleriaDePrueba extends ContentProvider {

	/**
	 * The path is encoded by appendQueryParameter and decoded by getQueryParameter, so query
	 * returns it exactly as given.
	 */
	static Uri imagen(String ruta) {
		return Uri.parse("content://galeria/imagen").buildUpon().appendQueryParameter("ruta", ruta).build();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String orden) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { uri.getQueryParameter("ruta") });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
