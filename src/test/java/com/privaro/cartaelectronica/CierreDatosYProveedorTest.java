/*
 * Drives the menu screens under Robolectric on the small menu from DatosCarta.cargar, and
 * exercises CartaProvider both through a ContentResolver and through its static helpers. The
 * screen tests walk from the main screen to departments, then the pager, then the detail, using
 * DatosCarta's pulsar and siguiente. siguiente reads the intent each activity started last, so the
 * steps must run in that order. The auto-close test moves the main looper's clock past the idle
 * time kept in settings. The provider tests insert, read, update and delete one row per table Uri,
 * then check what the crear*, leer* and borrarTablas helpers leave behind.
 */
package com.privaro.cartaelectronica;

import static com.privaro.cartaelectronica.DatosCarta.esperarToast;
import static com.privaro.cartaelectronica.DatosCarta.lista;
import static com.privaro.cartaelectronica.DatosCarta.preferencia;
import static com.privaro.cartaelectronica.DatosCarta.pulsar;
import static com.privaro.cartaelectronica.DatosCarta.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaro.cartaelectronica.datos.CartaProvider;
import com.privaro.cartaelectronica.datos.DatosDePrueba;
import com.privaro.cartaelectronica.datos.TablaAlergenos;
import com.privaro.cartaelectronica.datos.TablaArticulos;
import com.privaro.cartaelectronica.datos.TablaArticulosAlergenos;
import com.privaro.cartaelectronica.datos.TablaArticulosComentarios;
import com.privaro.cartaelectronica.datos.TablaComentarios;
import com.privaro.cartaelectronica.datos.TablaDefinicionMenuPlatos;
import com.privaro.cartaelectronica.datos.TablaDepartamentos;
import com.privaro.cartaelectronica.datos.TablaGruposMenu;
import com.privaro.cartaelectronica.datos.TablaIdiomas;
import com.privaro.cartaelectronica.datos.TablaLocales;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * A set-menu detail that comes back to the front, auto-close, the sample data and the content
 * provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CierreDatosYProveedorTest {

	/**
	 * Application context shared by every step of a test; the preferences and provider rows
	 * written through it are what the activities built afterwards read.
	 */
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// App.IDIOMA is static, and a language tap in an earlier test can leave it at another
		// value, so it is reset to the first language that the expected texts are written in.
		App.IDIOMA = 1;
	}

	/**
	 * Turning activar_idiomas on makes the main screen wait for a language tap instead of moving
	 * on by itself. The first language is tapped, and the departments screen is built from the
	 * intent that tap started.
	 */
	private DepartamentosActivity departamentos() {
		DatosCarta.cargar(context);
		preferencia(context, "activar_idiomas", true);
		MenuGeneralActivity menu = Robolectric.buildActivity(MenuGeneralActivity.class).setup().get();
		pulsar((GridView) menu.findViewById(R.id.gridIdiomas), 0);
		return siguiente(menu, DepartamentosActivity.class);
	}

	/**
	 * Position 1 of the departments grid is department 20, whose pager page 1 lists only article
	 * 200. Tapping that row opens the set-menu detail.
	 */
	private DetalleArticuloActivity detalleDelMenu() throws Exception {
		DepartamentosActivity departamentos = departamentos();
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 1);
		ArticulosFragmentPager pager = siguiente(departamentos, ArticulosFragmentPager.class);
		pulsar(lista(pager, 1), 0);
		return siguiente(pager, DetalleArticuloActivity.class);
	}

	@Test
	public void unMenuQueVuelveAlFrenteMuestraElMismoMenu() throws Exception {
		DepartamentosActivity departamentos = departamentos();
		// Gives the set menu, article 200, an allergen link as the salad has, so its detail has a
		// list to open from the allergen label below.
		CartaProvider.crearRelacionArticuloAlergeno(context, 0, 1, 200);
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 1);
		ArticulosFragmentPager pager = siguiente(departamentos, ArticulosFragmentPager.class);
		pulsar(lista(pager, 1), 0);
		// The intent is taken by hand instead of through siguiente so the controller is kept and
		// the detail can be driven through its lifecycle.
		Intent intentMenu = shadowOf(pager).getNextStartedActivity();
		ActivityController<DetalleArticuloActivity> controlador =
				Robolectric.buildActivity(DetalleArticuloActivity.class, intentMenu).setup();
		DetalleArticuloActivity detalle = controlador.get();

		detalle.findViewById(R.id.etiquetaAlergenos).performClick();
		// siguiente consumes the allergen screen's intent, so the next started activity peeked at
		// below is whatever the detail launched on coming back.
		siguiente(detalle, AlergenosPorArticuloActivity.class);
		// Takes the detail to the background and back, as returning from the allergen screen does.
		controlador.pause().stop().restart().start().resume();

		// The relaunch hands its result on to the pager that opened the detail.
		assertTrue((shadowOf(detalle).peekNextStartedActivityForResult().intent.getFlags()
				& Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		// A result can only be forwarded with a negative request code, so -1 shows the detail asks
		// nothing back for itself.
		assertEquals(-1, shadowOf(detalle).peekNextStartedActivityForResult().requestCode);
		DetalleArticuloActivity otraVez = siguiente(detalle, DetalleArticuloActivity.class);
		assertEquals("Menú del día", ((TextView) otraVez.findViewById(R.id.txtDescripcion)).getText().toString());
		LinearLayout platos = (LinearLayout) otraVez.findViewById(R.id.LinearLayoutGridViewPlatosMenu);
		// Two group headers plus the three dishes defined in cargar for menu 5.
		assertEquals(5, platos.getChildCount());
		assertEquals("Primeros", ((TextView) platos.getChildAt(0)).getText().toString());
	}

	/**
	 * One ACTION_DOWN at (10,10), stamped with the current uptime, dispatched as a finger touching
	 * the screen would be.
	 */
	private static void tocar(Activity activity) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void sinTocarLaPantallaSeCierraYAvisaHaciaArriba() throws Exception {
		preferencia(context, "EtpActivitiAutoFinishTimeout", "1");
		DetalleArticuloActivity detalle = detalleDelMenu();

		// The touch at the 50-second mark restarts the count. Fifty seconds after it the detail is
		// still open, and after 15 seconds more it has finished with RESULT_OK and action
		// "autoclose".
		ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
		tocar(detalle);
		ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
		assertFalse(detalle.isFinishing());
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(detalle.isFinishing());
		Intent resultado = shadowOf(detalle).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(detalle).getResultCode());
		assertEquals("autoclose", resultado.getStringExtra("action"));

		// Without auto-close nothing closes by time, but an "autoclose" from a child still closes
		// the screen and is handed on to the one below.
		preferencia(context, "EtpActivitiAutoFinishTimeout", "0");
		// A new departments screen with the timeout at "0" is still open after ten minutes of
		// looper time.
		DepartamentosActivity departamentos = Robolectric.buildActivity(DepartamentosActivity.class).setup().get();
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertFalse(departamentos.isFinishing());
		// The detail's result intent is fed straight in with request code 20. The screen finishes
		// and its own result carries the same action.
		departamentos.onActivityResult(20, Activity.RESULT_OK, resultado);
		assertTrue(departamentos.isFinishing());
		assertEquals("autoclose", shadowOf(departamentos).getResultIntent().getStringExtra("action"));
	}

	@Test
	public void losDatosDePruebaLlenanLaCartaYSeVen() throws Exception {
		MenuGeneralActivity menu = Robolectric.buildActivity(MenuGeneralActivity.class).setup().get();
		// DatosDePrueba runs as a task owned by a real activity with a progress dialog; its
		// closing toast marks the end of the work.
		new DatosDePrueba(menu, new ProgressDialog(menu)).execute();
		assertEquals("Datos de prueba creados", esperarToast());
		// Seven departments of seven articles each: 7 × 7 = 49, which the per-department queries
		// below confirm one department at a time.
		assertEquals(7, CartaProvider.leerDepartamentos(context).getCount());
		assertEquals(49, CartaProvider.leerArticulos(context).getCount());
		assertEquals(11, CartaProvider.leerComentarios(context).getCount());
		for (int departamento = 1; departamento <= 7; departamento++) {
			assertEquals(7, context.getContentResolver().query(CartaProvider.CONTENT_URI_ARTICULOS, null,
					"departamento = ?", new String[] { String.valueOf(departamento) }, null).getCount());
		}
		DepartamentosActivity departamentos = Robolectric.buildActivity(DepartamentosActivity.class).setup().get();
		// The departments grid reads the same table, so all seven generated departments reach the
		// screen.
		assertEquals(7, ((GridView) departamentos.findViewById(R.id.gridDepartamentos)).getAdapter().getCount());
	}

	/**
	 * Hands an empty ContentValues to the callback and returns it filled. This lets each table's
	 * checkValoresNulos supply a whole row on its own.
	 */
	private static ContentValues fila(Consumer<ContentValues> relleno) {
		ContentValues valores = new ContentValues();
		relleno.accept(valores);
		return valores;
	}

	@Test
	public void cadaUriDelProveedorInsertaConsultaActualizaYBorra() {
		ContentResolver resolver = context.getContentResolver();
		// Insertion order is kept, so tables are exercised in the listed order, and an assertion
		// message names the first Uri that broke.
		Map<Uri, ContentValues> tablas = new LinkedHashMap<>();
		tablas.put(CartaProvider.CONTENT_URI_IDIOMAS, fila(TablaIdiomas::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_DEPARTAMENTOS, fila(TablaDepartamentos::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_ARTICULOS, fila(TablaArticulos::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_ARTICULOSCOMENTARIOS, fila(TablaArticulosComentarios::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_COMENTARIOS, fila(TablaComentarios::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_GRUPOSMENU, fila(TablaGruposMenu::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_DEFINICIONMENUPLATOS, fila(TablaDefinicionMenuPlatos::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_LOCALES, fila(TablaLocales::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_ALERGENOS, fila(TablaAlergenos::checkValoresNulos));
		tablas.put(CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS, fila(TablaArticulosAlergenos::checkValoresNulos));
		// Lines get explicit values instead of a checker; total is 2 units × 7.5 = 15.
		tablas.put(CartaProvider.CONTENT_URI_LINEAS, fila(v -> {
			v.put("codigo", 1);
			v.put("descripcion", "Ensalada");
			v.put("unidades", 2);
			v.put("precio", 7.5f);
			v.put("total", 15f);
			v.put("departamento", 10);
		}));
		// Each table starts empty, so the table Uri counts exactly the inserted row. Updates by
		// row Uri and by table Uri with no selection each touch that one row, and deleting by row
		// Uri leaves the table empty again.
		for (Map.Entry<Uri, ContentValues> tabla : tablas.entrySet()) {
			Uri uriFila = resolver.insert(tabla.getKey(), tabla.getValue());
			assertEquals(tabla.getKey().toString(), 1, resolver.query(uriFila, null, null, null, null).getCount());
			assertEquals(1, resolver.query(tabla.getKey(), null, null, null, null).getCount());
			assertEquals(1, resolver.update(uriFila, tabla.getValue(), null, null));
			assertEquals(1, resolver.update(tabla.getKey(), tabla.getValue(), null, null));
			assertEquals(1, resolver.delete(uriFila, null, null));
			assertEquals(0, resolver.query(tabla.getKey(), null, null, null, null).getCount());
		}

		// An unmatched path and a projection naming an unknown column must both be refused with
		// IllegalArgumentException; fail runs only if the query returned.
		try {
			resolver.query(Uri.parse("content://com.privaro.cartaelectronica.datos.provider/mesas"), null, null, null, null);
			fail("URI desconocida aceptada");
		} catch (IllegalArgumentException esperado) {
		}
		try {
			resolver.query(CartaProvider.CONTENT_URI_ARTICULOS, new String[] { "codigo", "mesa" }, null, null, null);
			fail("Columna desconocida aceptada");
		} catch (IllegalArgumentException esperado) {
		}
	}

	@Test
	public void losAyudantesDelProveedorDanSusResultados() {
		DatosCarta.cargar(context);
		// Comment 1 is linked to article 100 below, so the article-comments view has a row to
		// join.
		CartaProvider.crearComentario(context, 1, "Sin sal", "No salt", " ", " ");
		CartaProvider.crearArticuloComentario(context, 100, 1, null, null, null, null, null, 0);
		CartaProvider.crearLocal(context, 3, "El Puerto");

		// Article code 101 is the croquettes from cargar; the lookup is by code, not by _id.
		Cursor articulo = CartaProvider.leerArticuloPorCodigo(context, 101);
		assertTrue(articulo.moveToFirst());
		assertEquals("Croquetas", articulo.getString(articulo.getColumnIndexOrThrow("descripcion_l1")));

		articulo = CartaProvider.leerArticuloPorCodigo(context, 100);
		articulo.moveToFirst();
		int idEnsalada = articulo.getInt(articulo.getColumnIndexOrThrow("_id"));
		// The line is created from the salad's _id and 3 units, so the provider copies the
		// description and works out total as 3 × 7.5 = 22.5.
		CartaProvider.crearLinea(context, idEnsalada, 3);
		// lineas() leaves total out of its projection, so it is read with all columns.
		Cursor linea = context.getContentResolver().query(CartaProvider.CONTENT_URI_LINEAS, null, null, null, null);
		assertTrue(linea.moveToFirst());
		assertEquals(22.5f, linea.getFloat(linea.getColumnIndexOrThrow("total")), 0.001f);
		assertEquals("Ensalada", linea.getString(linea.getColumnIndexOrThrow("descripcion")));

		// The view is read by the article's _id, and joins its comment by code.
		Cursor comentarios = CartaProvider.comentariosDelArticuloVista(context, idEnsalada);
		assertTrue(comentarios.moveToFirst());
		assertEquals("Sin sal", comentarios.getString(comentarios.getColumnIndexOrThrow("descripcion_l1")));
		// The 1 passed here is not the code 3 the local was created with. The cursor is read
		// without moveToFirst, so leerLocal returns it already positioned on a row.
		Cursor local = CartaProvider.leerLocal(context, 1);
		assertEquals("El Puerto", local.getString(local.getColumnIndexOrThrow("nombre")));

		// Only the flagged tables are emptied.
		CartaProvider.borrarTablas(context, false, false, false, false, false, false, true, true, true, true);
		// Comments keep the one row created above and articles keep the three from cargar, since
		// their flags are false.
		assertEquals(1, CartaProvider.leerComentarios(context).getCount());
		assertEquals(3, CartaProvider.leerArticulos(context).getCount());
		assertEquals(0, context.getContentResolver().query(CartaProvider.CONTENT_URI_GRUPOSMENU, null, null, null, null).getCount());
		assertEquals(0, context.getContentResolver().query(CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS, null, null, null, null).getCount());
		// The overload without flags empties every table, languages included.
		CartaProvider.borrarTablas(context);
		assertEquals(0, CartaProvider.leerArticulos(context).getCount());
		assertEquals(0, CartaProvider.numeroDeIdiomas(context));
	}
}
