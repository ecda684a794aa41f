/*
 * Shared steps for the activity tests: filling the provider with a fixed small menu, writing
 * settings, tapping dialog buttons and list rows, and following started intents to the next
 * screen. Several helpers run Robolectric's main looper or wait on it, and siguiente consumes what
 * an activity started last, so tests call these in the order a user acts.
 */
package com.privaro.cartaelectronica;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privaro.cartaelectronica.datos.CartaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A small menu put in through CartaProvider's own crear* helpers, and the steps a user takes from
 * one screen to the next.
 */
final class DatosCarta {

	/**
	 * Static helpers only; never instantiated.
	 */
	private DatosCarta() {
	}

	/**
	 * Two languages without flags; department 10 (tipo_carta 2, "clas" rows) with a salad that
	 * has two allergens and croquettes without; department 20 (tipo_carta 1 by default, "dis"
	 * rows) with set menu 5: two groups, three dishes, one with a 1.50 supplement.
	 */
	static void cargar(Context c) {
		CartaProvider.crearIdioma(c, 1, "Español", "", 0);
		CartaProvider.crearIdioma(c, 2, "English", "", 0);
		ContentValues entrantes = new ContentValues();
		entrantes.put("codigo", 10);
		entrantes.put("descripcion_l1", "Entrantes");
		entrantes.put("descripcion_l2", "Starters");
		entrantes.put("tipo_carta", 2);
		CartaProvider.crearDepartamento(c, entrantes);
		CartaProvider.crearDepartamento(c, 20, "Menús", "Set menus", " ", " ", "", 0);
		CartaProvider.crearArticulo(c, 100, "Ensalada", "Salad", " ", " ", "Ensalada verde", "Green salad", " ", " ",
				"Lechuga y tomate", "Lettuce and tomato", " ", " ", 10, 7.5f, "", 0, 0);
		CartaProvider.crearArticulo(c, 101, "Croquetas", "Croquettes", " ", " ", "Croquetas caseras", "Home-made croquettes",
				" ", " ", "De jamón", "Ham", " ", " ", 10, 6f, "", 0, 0);
		CartaProvider.crearArticulo(c, 200, "Menú del día", "Daily menu", " ", " ", "Menú", "Menu", " ", " ",
				"Primero y segundo", "Starter and main", " ", " ", 20, 12.5f, "", 0, 5);
		CartaProvider.crearGrupoMenu(c, 1, "Primeros", "Starters", " ", " ");
		CartaProvider.crearGrupoMenu(c, 2, "Segundos", "Mains", " ", " ");
		CartaProvider.crearDefinicionMenuPlatos(c, 5, 1, 1, 0, 1, "Sopa", "Soup", " ", " ");
		// The only dish with a supplement, 1.5, which the detail shows after the dish name.
		CartaProvider.crearDefinicionMenuPlatos(c, 5, 1, 2, 1.5, 1, "Gazpacho", "Gazpacho", " ", " ");
		CartaProvider.crearDefinicionMenuPlatos(c, 5, 2, 1, 0, 2, "Pollo", "Chicken", " ", " ");
		CartaProvider.crearAlergeno(c, 1, "Gluten", "Gluten", " ", " ");
		CartaProvider.crearAlergeno(c, 2, "Huevo", "Egg", " ", " ");
		CartaProvider.crearRelacionArticuloAlergeno(c, 1, 1, 100);
		CartaProvider.crearRelacionArticuloAlergeno(c, 2, 2, 100);
	}

	/** Stores a setting the way PreferenciasActivity or a reception does, and reloads App's copy. */
	static void preferencia(Context c, String clave, Object valor) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
		// Booleans are stored as booleans and anything else is cast to String, so numeric settings
		// must be passed as strings such as "5".
		if (valor instanceof Boolean)
			editor.putBoolean(clave, (Boolean) valor);
		else
			editor.putString(clave, (String) valor);
		// commit writes synchronously, so the reload below sees the new value.
		editor.commit();
		App.Parametros.cargarPreferencias();
	}

	/** Taps a button of the dialog on screen and lets its handler run. */
	static void boton(int cual) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(cual).performClick();
		// Runs the click handler's posted work before the test checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the given one started last, with the intent it used. */
	static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		// getNextStartedActivity removes the intent from the queue, so each call moves on to the
		// next started activity.
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	/**
	 * Picks a row the way a key press does: with the id kept when the row was selected, after the
	 * list has bound every row it shows.
	 */
	static void pulsar(AdapterView<?> lista, int posicion) {
		long id = lista.getAdapter().getItemId(posicion);
		View fila = lista.getAdapter().getView(posicion, null, lista);
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			lista.getAdapter().getView(i, null, lista);
		// The listener receives the row view, its position and the id read before the other rows
		// were bound.
		lista.performItemClick(fila, posicion, id);
	}

	/** Lets the background transfer finish and returns the toast it ends with. */
	static String esperarToast() throws InterruptedException {
		// Polls for up to 1000 rounds of 10 ms, about ten seconds. The latest toast is never
		// cleared here, so callers reset ShadowToast between transfers.
		for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list of a pager page, once its CursorLoader has delivered the articles. */
	static ListView lista(ArticulosFragmentPager pager, int pagina) throws InterruptedException {
		ListFragment f = (ListFragment) pager.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pagina);
		// Polls for up to 300 rounds of 10 ms and returns the list even if it is still empty.
		for (int i = 0; i < 300 && f.getListAdapter().getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return f.getListView();
	}
}
