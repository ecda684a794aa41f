/*
 * Walks the guest screens under Robolectric on the menu from DatosCarta.cargar, building each next
 * activity from the intent the previous one started. Several tests take an activity through pause,
 * stop and restart to check what it relaunches and which department the pager shows again.
 * Settings written through DatosCarta.preferencia decide whether the language grid appears,
 * whether the main screen moves on by itself, and whether leaving needs a password.
 */
package com.privaro.cartaelectronica;

import static com.privaro.cartaelectronica.DatosCarta.boton;
import static com.privaro.cartaelectronica.DatosCarta.lista;
import static com.privaro.cartaelectronica.DatosCarta.preferencia;
import static com.privaro.cartaelectronica.DatosCarta.pulsar;
import static com.privaro.cartaelectronica.DatosCarta.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest's way through the menu, from the launcher activity as the app joins the screens: main
 * screen, language, departments, articles, article and set-menu detail, allergens, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorridoCartaTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		App.IDIOMA = 1;
	}

	/**
	 * Reads a TextView's text by id under the given view, failing if that view is missing or not a
	 * TextView.
	 */
	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String precio(float p) {
		// Formats with the default locale, as the app's own price text does, so the decimal
		// separator matches on any machine.
		return String.format("%.2f €", p);
	}

	private MenuGeneralActivity menuGeneral() {
		return Robolectric.buildActivity(MenuGeneralActivity.class).setup().get();
	}

	/** Main screen with language choice on, then a tap on the given language. */
	private DepartamentosActivity departamentosEnIdioma(int posicion) {
		DatosCarta.cargar(context);
		preferencia(context, "activar_idiomas", true);
		MenuGeneralActivity menu = menuGeneral();
		pulsar((GridView) menu.findViewById(R.id.gridIdiomas), posicion);
		return siguiente(menu, DepartamentosActivity.class);
	}

	/**
	 * Always goes through the first language, so the department and article texts are the
	 * descriptions in language 1.
	 */
	private ArticulosFragmentPager articulosDelDepartamento(int posicion) {
		DepartamentosActivity departamentos = departamentosEnIdioma(0);
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), posicion);
		return siguiente(departamentos, ArticulosFragmentPager.class);
	}

	@Test
	public void sinDatosMuestraElAvisoYNingunIdioma() {
		MenuGeneralActivity menu = menuGeneral();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.txtAvisoSinDatos).getVisibility());
		assertEquals(0, ((GridView) menu.findViewById(R.id.gridIdiomas)).getAdapter().getCount());
		// With no languages the main screen stays put instead of opening departments.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void conDosIdiomasMuestraLaRejillaYElIdiomaElegidoTraduceLosDepartamentos() {
		DatosCarta.cargar(context);
		preferencia(context, "activar_idiomas", true);
		preferencia(context, "nombre_restaurante", "Casa Pepe");
		MenuGeneralActivity menu = menuGeneral();

		assertEquals(View.GONE, menu.findViewById(R.id.txtAvisoSinDatos).getVisibility());
		assertEquals("Casa Pepe", texto(menu.getWindow().getDecorView(), R.id.txtNombreEstablecimiento));
		GridView idiomas = (GridView) menu.findViewById(R.id.gridIdiomas);
		assertEquals(2, idiomas.getAdapter().getCount());
		View celda = idiomas.getAdapter().getView(1, null, idiomas);
		assertEquals("English", texto(celda, R.id.txtIdioma));
		// Without a flag file the default button image shows.
		ImageView bandera = (ImageView) celda.findViewById(R.id.imgBandera);
		// No flag file was given to crearIdioma, so the cell falls back to the default button
		// drawable.
		assertEquals(R.drawable.boton_grid_nyapdefault_selector, shadowOf(bandera.getDrawable()).getCreatedFromResId());
		assertNull(shadowOf(menu).getNextStartedActivity());

		pulsar(idiomas, 1);
		// Tapping the second language sets the static language to 2, and the departments then show
		// their language-2 names.
		assertEquals(2, App.IDIOMA);
		DepartamentosActivity departamentos = siguiente(menu, DepartamentosActivity.class);
		GridView rejilla = (GridView) departamentos.findViewById(R.id.gridDepartamentos);
		assertEquals(2, rejilla.getAdapter().getCount());
		assertEquals("Starters", texto(rejilla.getAdapter().getView(0, null, rejilla), R.id.txtNombreDepartamento));
		assertEquals("Set menus", texto(rejilla.getAdapter().getView(1, null, rejilla), R.id.txtNombreDepartamento));
	}

	@Test
	public void conUnSoloIdiomaAbreLosDepartamentosSoloSiNoHayCierreAutomatico() {
		// With one language and no activar_idiomas, the main screen skips the grid and starts
		// departments on its own.
		com.privaro.cartaelectronica.datos.CartaProvider.crearIdioma(context, 1, "Español", "", 0);
		MenuGeneralActivity menu = menuGeneral();
		assertEquals(DepartamentosActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		preferencia(context, "EtpActivitiAutoFinishTimeout", "5");
		// Any auto-close timeout other than the default keeps the main screen from moving on by
		// itself.
		menu = menuGeneral();
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void unDepartamentoAbreSusArticulosConPrecioDescripcionYAlergenos() throws Exception {
		ArticulosFragmentPager pager = articulosDelDepartamento(0);
		assertEquals(0, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

		ListView articulos = lista(pager, 0);
		assertEquals(2, articulos.getAdapter().getCount());
		View ensalada = articulos.getAdapter().getView(0, null, articulos);
		assertEquals("Ensalada", texto(ensalada, R.id.txtPlato));
		assertEquals(precio(7.5f), texto(ensalada, R.id.txtPrecio));
		assertEquals("Ensalada verde", texto(ensalada, R.id.txtDescAbreviada));
		// The salad has two allergens, so its label shows; the croquettes have none, so theirs is
		// GONE.
		assertEquals(View.VISIBLE, ensalada.findViewById(R.id.etiquetaAlergenosItem).getVisibility());
		assertEquals("alergias", texto(ensalada, R.id.etiquetaAlergenosItem));
		View croquetas = articulos.getAdapter().getView(1, null, articulos);
		assertEquals(View.GONE, croquetas.findViewById(R.id.etiquetaAlergenosItem).getVisibility());

		View pagina = (View) articulos.getParent();
		assertEquals("Entrantes", texto(pagina, R.id.txtNombreDepartamento));
		assertEquals("Menús", texto(pagina, R.id.txtDepartamentoSiguiente));
		// The first department has no previous one; INVISIBLE hides the label but keeps its space.
		assertEquals(View.INVISIBLE, pagina.findViewById(R.id.txtDepartamentoAnterior).getVisibility());
	}

	@Test
	public void elPagerSeAbreEnElDepartamentoPulsadoYUsaLaFilaDeSuTipoDeCarta() throws Exception {
		ArticulosFragmentPager pager = articulosDelDepartamento(1);
		assertEquals(1, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		ListView menus = lista(pager, 1);
		View fila = menus.getAdapter().getView(0, null, menus);
		assertEquals("Menú del día", texto(fila, R.id.txtPlato));
		// tipo_carta 1: the "dis" row, which has no short description.
		assertNull(fila.findViewById(R.id.txtDescAbreviada));
		assertEquals("Entrantes", texto((View) menus.getParent(), R.id.txtDepartamentoAnterior));
	}

	@Test
	public void alVolverDeUnArticuloSigueEnElDepartamentoQueSeEstabaViendo() throws Exception {
		DepartamentosActivity departamentos = departamentosEnIdioma(0);
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 1);
		ActivityController<ArticulosFragmentPager> controlador = Robolectric.buildActivity(
				ArticulosFragmentPager.class, shadowOf(departamentos).getNextStartedActivity()).setup();
		// Without a swipe the tapped department comes back; after one, the department swiped to.
		for (int pagina : new int[] { 1, 0 }) {
			ArticulosFragmentPager pager = controlador.get();
			((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(pagina, true);
			pulsar(lista(pager, pagina), 0);
			siguiente(pager, DetalleArticuloActivity.class);
			controlador.pause().stop().restart().start().resume();
			// The relaunch hands its result on to the departments screen that opened the pager.
			ShadowActivity.IntentForResult relanzada = shadowOf(pager).getNextStartedActivityForResult();
			assertEquals(-1, relanzada.requestCode);
			assertTrue((relanzada.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
			// The next pass works on the relaunched pager, so the swipe in pass two starts from
			// its state.
			controlador = Robolectric.buildActivity(ArticulosFragmentPager.class, relanzada.intent).setup();
			assertEquals(pagina, ((ViewPager) controlador.get().findViewById(R.id.pager)).getCurrentItem());
		}
	}

	@Test
	public void unArticuloAbreSuDetalle() throws Exception {
		ArticulosFragmentPager pager = articulosDelDepartamento(0);
		pulsar(lista(pager, 0), 0);
		DetalleArticuloActivity detalle = siguiente(pager, DetalleArticuloActivity.class);

		View v = detalle.getWindow().getDecorView();
		assertEquals("Ensalada", texto(v, R.id.txtDescripcion));
		assertEquals("Lechuga y tomate", texto(v, R.id.txtDescDetallada));
		assertEquals(precio(7.5f), texto(v, R.id.txtPrecio));
		assertEquals("ver alergias", texto(v, R.id.etiquetaAlergenos));
		assertEquals(View.VISIBLE, v.findViewById(R.id.etiquetaAlergenos).getVisibility());
		// A plain article hides the set-menu dish list.
		assertEquals(View.GONE, v.findViewById(R.id.LinearLayoutGridViewPlatosMenu).getVisibility());
	}

	@Test
	public void unMenuMuestraSusGruposPlatosYSuplementos() throws Exception {
		ArticulosFragmentPager pager = articulosDelDepartamento(1);
		pulsar(lista(pager, 1), 0);
		DetalleArticuloActivity detalle = siguiente(pager, DetalleArticuloActivity.class);

		assertEquals("Menú del día", texto(detalle.getWindow().getDecorView(), R.id.txtDescripcion));
		assertEquals(precio(12.5f), texto(detalle.getWindow().getDecorView(), R.id.txtPrecioMenu));
		// A set menu hides the product description and shows the menu price in its own field.
		assertEquals(View.GONE, detalle.findViewById(R.id.LinearLayoutDescripcionProducto).getVisibility());
		LinearLayout platos = (LinearLayout) detalle.findViewById(R.id.LinearLayoutGridViewPlatosMenu);
		// Each group header is followed by its dishes; a supplement is appended in brackets as
		// "(+" plus the formatted price.
		String[] esperado = { "Primeros", "Sopa", "Gazpacho (+" + precio(1.5f) + ")", "Segundos", "Pollo" };
		assertEquals(esperado.length, platos.getChildCount());
		for (int i = 0; i < esperado.length; i++) {
			assertEquals(esperado[i], ((TextView) platos.getChildAt(i)).getText().toString());
		}
	}

	@Test
	public void laEtiquetaDeAlergenosAbreLaListaDelArticulo() throws Exception {
		ArticulosFragmentPager pager = articulosDelDepartamento(0);
		ListView articulos = lista(pager, 0);
		// The label is clicked on a freshly bound row, not through the list, so its own click
		// listener opens the screen.
		articulos.getAdapter().getView(0, null, articulos).findViewById(R.id.etiquetaAlergenosItem).performClick();
		AlergenosPorArticuloActivity alergenos = siguiente(pager, AlergenosPorArticuloActivity.class);

		// The heading puts the article's short description in upper case after the label text.
		assertEquals("ALERGIAS: ENSALADA VERDE", texto(alergenos.getWindow().getDecorView(), R.id.txtDescripcion));
		LinearLayout filas = (LinearLayout) alergenos.findViewById(R.id.listaAlergenos);
		assertEquals(2, filas.getChildCount());
		assertEquals("Gluten", ((TextView) filas.getChildAt(0)).getText().toString());
		assertEquals("Huevo", ((TextView) filas.getChildAt(1)).getText().toString());
	}

	@Test
	public void salirPideConfirmacionYLaContrasenyaCuandoHayUna() {
		MenuGeneralActivity menu = menuGeneral();
		menu.onBackPressed();
		// The negative button dismisses the exit confirmation and keeps the screen open.
		boton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		boton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());

		// With a password set, leaving from the menu first confirms, then asks for the password in
		// a second dialog.
		preferencia(context, "pwd_utils", "1234");
		menu = menuGeneral();
		shadowOf(menu).clickMenuItem(R.id.menu_opc_salir);
		boton(DialogInterface.BUTTON_POSITIVE);
		AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pwd.findViewById(R.id.editTxtPwd)).setText("0000");
		boton(DialogInterface.BUTTON_POSITIVE);
		// A wrong password only shows a toast; the screen does not finish.
		assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
	}
}
