/*
 * Drives the settings screens, the choosers they start and the screens that apply the styles,
 * checking each style on the styled screen's views and in the default shared preferences. The
 * helpers follow the real flow. A preference click starts a chooser for a result, and elegidor
 * builds that chooser from the very Intent so it gets the caller's extras. The test then works its
 * buttons, and devolver hands the result back to the caller's onActivityResult. setUp registers
 * GaleriaDePrueba under the "galeria" authority so gallery picks resolve to files.
 */
package com.privaro.cartaelectronica;

import static com.privaro.cartaelectronica.DatosCarta.boton;
import static com.privaro.cartaelectronica.DatosCarta.esperarToast;
import static com.privaro.cartaelectronica.DatosCarta.lista;
import static com.privaro.cartaelectronica.DatosCarta.preferencia;
import static com.privaro.cartaelectronica.DatosCarta.pulsar;
import static com.privaro.cartaelectronica.DatosCarta.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.cartaelectronica.datos.CartaProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;

import tpv.ServidorTpv;

/**
 * Settings and style screens, through the screens as the app joins them: each value chosen in a
 * settings screen, a background chooser or the font chooser reaches the screen that applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class AjustesYEstilosTest {

	/**
	 * Images and the server's folder go here; JUnit deletes it after every test, so each test
	 * starts without them.
	 */
	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();

	private Context context;
	private SharedPreferences preferencias;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		preferencias = PreferenceManager.getDefaultSharedPreferences(context);
		App.IDIOMA = 1;
		Robolectric.setupContentProvider(GaleriaDePrueba.class, "galeria");
	}

	private static <T extends Activity> T abrir(Class<T> clase) {
		// setup() runs the whole start, so a preference screen's onStart has assigned its
		// preferences before any click.
		return Robolectric.buildActivity(clase).setup().get();
	}

	private static void pulsarPreferencia(PreferenceActivity ajustes, String clave) {
		ajustes.findPreference(clave).performClick(ajustes.getPreferenceScreen());
		// Idling the main looper runs any work the click posted to the main thread before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The chooser that a settings screen has just started for a result. */
	private static <T extends Activity> T elegidor(Activity ajustes, Class<T> clase) {
		// peek leaves the request in place so devolver can take the same one with getNext, and the
		// class check fails early if another screen was started.
		Intent pedido = shadowOf(ajustes).peekNextStartedActivityForResult().intent;
		assertEquals(clase.getName(), pedido.getComponent().getClassName());
		return Robolectric.buildActivity(clase, pedido).setup().get();
	}

	/** Hands the finished chooser's result back to the screen that started it. */
	private static void devolver(Activity ajustes, Activity elegidor) {
		// A result exists only once the chooser has called finish, through Save, Cancel or Back.
		assertTrue(elegidor.isFinishing());
		// receiveResult calls the caller's onActivityResult with the code and Intent the chooser
		// set, and getNext removes the request peeked in elegidor.
		shadowOf(ajustes).receiveResult(shadowOf(ajustes).getNextStartedActivityForResult().intent,
				shadowOf(elegidor).getResultCode(), shadowOf(elegidor).getResultIntent());
	}

	/** Types the colour in the colour picker on screen and accepts it. */
	private static void colorEnElDialogo(String color) {
		// Child 1 of the dialog's layout is the text field the colour is typed into.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(dialogo).getView()).getChildAt(1)).setText(color);
		boton(DialogInterface.BUTTON_POSITIVE);
	}

	private static void fondoDeColor(PreferenceActivity ajustes, String lanzador, String color) {
		pulsarPreferencia(ajustes, lanzador);
		ChooseBgActivity elegir = elegidor(ajustes, ChooseBgActivity.class);
		// Colour only is stored as mode 3, as the department-list test asserts.
		elegir.findViewById(R.id.radioButtonSoloColor).performClick();
		elegir.findViewById(R.id.buttonCambiarColorFondo).performClick();
		colorEnElDialogo(color);
		elegir.findViewById(R.id.buttonOk).performClick();
		devolver(ajustes, elegir);
	}

	private static void fuente(PreferenceActivity ajustes, String lanzador, String tamanyo, String color) {
		pulsarPreferencia(ajustes, lanzador);
		ChooseTypeFont elegir = elegidor(ajustes, ChooseTypeFont.class);
		((EditText) elegir.findViewById(R.id.wheelEditTextFontSize)).setText(tamanyo);
		// The size was typed as text just above, so Save returns whatever the chooser parsed from
		// it.
		elegir.findViewById(R.id.buttonCambiarColor).performClick();
		colorEnElDialogo(color);
		elegir.findViewById(R.id.ButtonSaveChanges).performClick();
		devolver(ajustes, elegir);
	}

	private float sp(float tamanyo) {
		// getTextSize is in pixels, so expected sizes are converted from sp with the device
		// metrics; at a scaled density of 1, sp(30) is 30.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tamanyo, context.getResources().getDisplayMetrics());
	}

	private static int colorDeFondo(Activity pantalla, int id) {
		// setBackgroundColor leaves a ColorDrawable whose colour includes the alpha byte, hence
		// expected values such as 0xFF336699.
		return ((ColorDrawable) pantalla.findViewById(id).getBackground()).getColor();
	}

	/** Picks a file in the gallery from a chooser, the way Android hands the choice back. */
	private static void elegirEnLaGaleria(ChooseBgActivity elegir, File imagen) {
		elegir.findViewById(R.id.imageButtonGallery).performClick();
		// The chooser must ask for ACTION_PICK, and the answer carries the Uri that
		// GaleriaDePrueba.imagen makes for the file's path.
		Intent galeria = shadowOf(elegir).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, galeria.getAction());
		shadowOf(elegir).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(GaleriaDePrueba.imagen(imagen.getAbsolutePath())));
	}

	private File imagen(String nombre) throws Exception {
		File f = new File(temporal.getRoot(), nombre);
		// Files.copy throws when the target exists, so each name can be used only once per test.
		Files.copy(new File("stubs/tpv/datos/ensalada.png").toPath(), f.toPath());
		return f;
	}

	/**
	 * Covers the general settings: the connection fields, the statistics box, the launcher entry
	 * for each styles screen and a reception over the new connection.
	 */
	@Test
	public void ajustesGuardanLaConexionLasEstadisticasYAbrenCadaPantallaDeEstilos() throws Exception {
		// preferencia stores the password that the menu asks for before it opens the settings.
		preferencia(context, "pwd_utils", "1234");
		MenuGeneralActivity menu = abrir(MenuGeneralActivity.class);
		// The configuration menu asks for the password in a dialog before it starts the settings
		// screen.
		shadowOf(menu).clickMenuItem(R.id.menu_opc_configuracion);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTxtPwd)).setText("1234");
		boton(DialogInterface.BUTTON_POSITIVE);
		PreferenciasActivity ajustes = siguiente(menu, PreferenciasActivity.class);

		// The server is asked for port 0 and the port in use is read back with getPuerto;
		// try-with-resources stops the server when the test ends.
		try (ServidorTpv tpv = new ServidorTpv(0, new File("stubs/tpv/datos"), temporal.newFolder()).arrancar()) {
			((EditTextPreference) ajustes.findPreference("ip")).setText("127.0.0.1");
			((EditTextPreference) ajustes.findPreference("puerto")).setText(String.valueOf(tpv.getPuerto()));
			CheckBoxPreference estadisticas = (CheckBoxPreference) ajustes.findPreference("ChPrActivarEstadisticas");
			assertEquals("Activar estadísticas de uso de la aplicación", estadisticas.getTitle());
			// Ticking the box stores true and swaps the title and summary to the deactivate
			// wording.
			pulsarPreferencia(ajustes, "ChPrActivarEstadisticas");
			assertTrue(preferencias.getBoolean("ChPrActivarEstadisticas", false));
			assertEquals("Desactivar estadísticas de uso de la aplicación", estadisticas.getTitle());
			assertEquals("Desactivar estadísticas", estadisticas.getSummary());

			String[] entradas = { "PreferenceListadoDepartamentos", "PreferenceCarta", "PreferenceDescripcionDelProducto",
					"PreferenceDescripcionDelMenu", "PreferenceBannerPiePagina" };
			Class<?>[] pantallas = { PreferenceActivityListaDepartamentos.class, PreferenceActivityCarta.class,
					PreferenceActivityDescripcionProducto.class, PreferenceActivityDescripcionMenu.class,
					PreferenceActivityBannerPiePagina.class };
			for (int i = 0; i < entradas.length; i++) {
				pulsarPreferencia(ajustes, entradas[i]);
				// getNextStartedActivity removes each started Intent, so every pass checks the one
				// its own click started.
				assertEquals(pantallas[i].getName(), shadowOf(ajustes).getNextStartedActivity().getComponent().getClassName());
			}

			// Back on the main screen, the next reception goes to the IP and port just entered.
			menu = abrir(MenuGeneralActivity.class);
			shadowOf(menu).clickMenuItem(R.id.menu_opc_recibirdatos);
			((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTxtPwd)).setText("1234");
			boton(DialogInterface.BUTTON_POSITIVE);
			// esperarToast waits for the reception's message; the data under stubs/tpv/datos holds
			// two languages.
			assertTrue(esperarToast().startsWith("Datos recibidos correctamente"));
			assertEquals(2, CartaProvider.numeroDeIdiomas(context));
		}
	}

	@Test
	public void estilosDeLaListaDeDepartamentosSeVenSoloActivados() {
		DatosCarta.cargar(context);
		PreferenceActivityListaDepartamentos ajustes = abrir(PreferenceActivityListaDepartamentos.class);
		// The custom styles apply only once this box is ticked.
		pulsarPreferencia(ajustes, "habilitarEstilosPersonalizadosListaDepartamentos");
		fondoDeColor(ajustes, "LanzadorActivityChooseBgImageListaDepartamentos", "#336699");
		fuente(ajustes, "LanzadorActivityChooseTypeFontDepNameListaDepartamentos", "30", "#AA0000");
		assertEquals(3, preferencias.getInt("bgModeChoosed_ListaDepartamentos", 0));

		DepartamentosActivity departamentos = abrir(DepartamentosActivity.class);
		// "#336699" typed in the dialog comes back fully opaque, so the layout holds 0xFF336699.
		assertEquals(0xFF336699, colorDeFondo(departamentos, R.id.LinearLayoutListDeptBackColor));
		GridView rejilla = (GridView) departamentos.findViewById(R.id.gridDepartamentos);
		// The first department's cell is built straight from the grid's adapter to reach its name
		// view.
		TextView nombre = (TextView) rejilla.getAdapter().getView(0, null, rejilla).findViewById(R.id.txtNombreDepartamento);
		// The size typed as "30" reaches the grid cell as 30 sp.
		assertEquals(sp(30), nombre.getTextSize(), 0.01f);
		assertEquals(0xFFAA0000, nombre.getCurrentTextColor());

		// A second click unticks the box, and a new screen then falls back to a white background,
		// black text and 20 sp, even though the styles are still stored.
		pulsarPreferencia(ajustes, "habilitarEstilosPersonalizadosListaDepartamentos");
		departamentos = abrir(DepartamentosActivity.class);
		assertEquals(0xFFFFFFFF, colorDeFondo(departamentos, R.id.LinearLayoutListDeptBackColor));
		rejilla = (GridView) departamentos.findViewById(R.id.gridDepartamentos);
		nombre = (TextView) rejilla.getAdapter().getView(0, null, rejilla).findViewById(R.id.txtNombreDepartamento);
		assertEquals(0xFF000000, nombre.getCurrentTextColor());
		assertEquals(sp(20), nombre.getTextSize(), 0.01f);
	}

	@Test
	public void estilosDeLaCartaDelProductoYDelMenuLlegaACadaPantalla() throws Exception {
		DatosCarta.cargar(context);
		PreferenceActivityCarta carta = abrir(PreferenceActivityCarta.class);
		pulsarPreferencia(carta, "habilitarEstilosPersonalizadosCarta");
		// Each style lives on its own settings screen, and each must reach a different screen
		// below.
		fondoDeColor(carta, "LanzadorActivityChooseBgImageCarta", "#225522");
		PreferenceActivityDescripcionProducto producto = abrir(PreferenceActivityDescripcionProducto.class);
		pulsarPreferencia(producto, "habilitarEstilosPersonalizadosDescripcionProducto");
		fuente(producto, "LanzadorActivityChooseTypeFontProductNameDescripcionProducto", "40", "#112233");
		PreferenceActivityDescripcionMenu menu = abrir(PreferenceActivityDescripcionMenu.class);
		pulsarPreferencia(menu, "habilitarEstilosPersonalizadosDescripcionMenu");
		fuente(menu, "LanzadorActivityChooseTypeFontPriceDescripcionMenu", "35", "#445566");

		DepartamentosActivity departamentos = abrir(DepartamentosActivity.class);
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 0);
		ArticulosFragmentPager pager = siguiente(departamentos, ArticulosFragmentPager.class);
		// The carta background shows on the article pager opened from the first department.
		assertEquals(0xFF225522, colorDeFondo(pager, R.id.LinearLayoutCartaBackColor));

		pulsar(lista(pager, 0), 0);
		DetalleArticuloActivity articulo = siguiente(pager, DetalleArticuloActivity.class);
		TextView nombre = (TextView) articulo.findViewById(R.id.txtDescripcion);
		assertEquals(sp(40), nombre.getTextSize(), 0.01f);
		assertEquals(0xFF112233, nombre.getCurrentTextColor());

		// The departments screen is still open, so the second department is picked from the same
		// grid, and the price field belongs to the item on its page 1.
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 1);
		pager = siguiente(departamentos, ArticulosFragmentPager.class);
		pulsar(lista(pager, 1), 0);
		DetalleArticuloActivity detalleMenu = siguiente(pager, DetalleArticuloActivity.class);
		TextView precio = (TextView) detalleMenu.findViewById(R.id.txtPrecioMenu);
		assertEquals(sp(35), precio.getTextSize(), 0.01f);
		assertEquals(0xFF445566, precio.getCurrentTextColor());
	}

	/**
	 * Checks the background chooser's controls in each mode, the copy of a picked image, and that
	 * Cancel and Back store nothing.
	 */
	@Test
	public void elElegidorDeFondoCopiaLaImagenYCancelarNoGuardaNada() throws Exception {
		PreferenceActivityListaDepartamentos ajustes = abrir(PreferenceActivityListaDepartamentos.class);
		pulsarPreferencia(ajustes, "habilitarEstilosPersonalizadosListaDepartamentos");
		pulsarPreferencia(ajustes, "LanzadorActivityChooseBgImageListaDepartamentos");
		ChooseBgActivity elegir = elegidor(ajustes, ChooseBgActivity.class);
		// Image and colour shows both buttons; colour only hides the image controls; image only
		// hides the colour ones.
		View galeria = elegir.findViewById(R.id.imageButtonGallery);
		View color = elegir.findViewById(R.id.buttonCambiarColorFondo);
		elegir.findViewById(R.id.radioButtonImagenMasColor).performClick();
		assertTrue(galeria.isShown() && color.isShown());
		elegir.findViewById(R.id.radioButtonSoloColor).performClick();
		assertFalse(galeria.isShown());
		assertTrue(color.isShown());
		elegir.findViewById(R.id.radioButtonSoloImagen).performClick();
		assertTrue(galeria.isShown());
		assertFalse(color.isShown());
		assertEquals(View.INVISIBLE, elegir.findViewById(R.id.textViewCambiarFondoColor).getVisibility());
		// An image with no file in the media store (a Uri without "ruta" here) leaves the choice
		// as it was.
		elegir.findViewById(R.id.imageButtonGallery).performClick();
		shadowOf(elegir).receiveResult(shadowOf(elegir).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://galeria/imagen")));
		// This pick points at a real file, so the chooser copies it.
		elegirEnLaGaleria(elegir, imagen("fondo.png"));
		elegir.findViewById(R.id.buttonOk).performClick();
		devolver(ajustes, elegir);

		File copia = new File(preferencias.getString("rutaImagenBG_ListaDepartamentos", "default_bg"));
		// The copy is named background.png whatever the picked file was called, here fondo.png.
		assertEquals("background.png", copia.getName());
		assertTrue(copia.isFile());
		// Image only is stored as mode 2.
		assertEquals(2, preferencias.getInt("bgModeChoosed_ListaDepartamentos", 0));

		// Cancel and back return "voidReturn": the caller stores nothing.
		pulsarPreferencia(ajustes, "LanzadorActivityChooseBgImageListaDepartamentos");
		elegir = elegidor(ajustes, ChooseBgActivity.class);
		elegir.findViewById(R.id.radioButtonSoloColor).performClick();
		elegir.findViewById(R.id.ButtonCancelChanges).performClick();
		assertEquals("voidReturn", shadowOf(elegir).getResultIntent().getStringExtra("action"));
		devolver(ajustes, elegir);
		pulsarPreferencia(ajustes, "LanzadorActivityChooseBgImageListaDepartamentos");
		elegir = elegidor(ajustes, ChooseBgActivity.class);
		elegir.findViewById(R.id.radioButtonSoloColor).performClick();
		elegir.onBackPressed();
		devolver(ajustes, elegir);
		// Both choosers had colour only selected, yet the mode is still 2, so neither Cancel nor
		// Back stored anything.
		assertEquals(2, preferencias.getInt("bgModeChoosed_ListaDepartamentos", 0));
	}

	/**
	 * Checks the font chooser's live sample, its refusal of a size that is not a number, and that
	 * Cancel stores nothing.
	 */
	@Test
	public void elElegidorDeFuenteMuestraLaMuestraYRechazaUnTamanyoQueNoEsNumero() {
		PreferenceActivityCarta ajustes = abrir(PreferenceActivityCarta.class);
		pulsarPreferencia(ajustes, "habilitarEstilosPersonalizadosCarta");
		pulsarPreferencia(ajustes, "LanzadorActivityChooseTypeFontPriceCarta");
		ChooseTypeFont elegir = elegidor(ajustes, ChooseTypeFont.class);
		TextView muestra = (TextView) elegir.findViewById(R.id.textView2);
		((EditText) elegir.findViewById(R.id.wheelEditTextFontFamily)).setText(new File("src/main/assets/fonts/CalligraphyFLF.ttf").getAbsolutePath());
		((EditText) elegir.findViewById(R.id.wheelEditTextFontSize)).setText("25");
		// A size of 25 shows on the sample at once, and loading the font file gives a typeface
		// other than the default.
		assertEquals(sp(25), muestra.getTextSize(), 0.01f);
		assertNotEquals(Typeface.DEFAULT, muestra.getTypeface());
		((EditText) elegir.findViewById(R.id.wheelEditTextFontSize)).setText("grande");
		// The word is refused, so the sample keeps 25 and Save returns it.
		assertEquals(sp(25), muestra.getTextSize(), 0.01f);
		elegir.findViewById(R.id.ButtonSaveChanges).performClick();
		devolver(ajustes, elegir);
		// The price launcher's values land under the TfPreciosProductosCarta keys.
		assertEquals(25f, preferencias.getFloat("fontSize_TfPreciosProductosCarta", 0), 0.001f);
		assertTrue(preferencias.getString("fontFamilyFontSrc_TfPreciosProductosCarta", "").endsWith("CalligraphyFLF.ttf"));

		pulsarPreferencia(ajustes, "LanzadorActivityChooseTypeFontPriceCarta");
		elegir = elegidor(ajustes, ChooseTypeFont.class);
		// The chooser reopens on the saved 25, written by String.valueOf as 25.0.
		assertEquals("25.0", ((EditText) elegir.findViewById(R.id.wheelEditTextFontSize)).getText().toString());
		((EditText) elegir.findViewById(R.id.wheelEditTextFontSize)).setText("50");
		elegir.findViewById(R.id.ButtonCancelChanges).performClick();
		assertEquals("voidReturn", shadowOf(elegir).getResultIntent().getStringExtra("action"));
		devolver(ajustes, elegir);
		// 50 was typed but then cancelled, so the stored size stays 25.
		assertEquals(25f, preferencias.getFloat("fontSize_TfPreciosProductosCarta", 0), 0.001f);
	}

	/** Sets the media played on a banner click, then clicks the banner on the main screen. */
	private ReproductorMultimediaEmbedidoActivity alPulsarElBanner(PreferenceActivity ajustes, String fichero) {
		((EditTextPreference) ajustes.findPreference("rutaMedia_ChooseImageVideoFooterBannerPage"))
				.setText(new File(temporal.getRoot(), fichero).getAbsolutePath());
		// The media file is never created, so the player's views depend only on the path set
		// above.
		MenuGeneralActivity menu = abrir(MenuGeneralActivity.class);
		menu.findViewById(R.id.imgBannerPiePagina).performClick();
		return siguiente(menu, ReproductorMultimediaEmbedidoActivity.class);
	}

	/**
	 * Follows the banner from its settings to the screens that show it, and to the player that
	 * each kind of media opens.
	 */
	@Test
	public void elBannerSeEligeSeMuestraYAlPulsarloReproduce() throws Exception {
		DatosCarta.cargar(context);
		PreferenceActivityBannerPiePagina ajustes = abrir(PreferenceActivityBannerPiePagina.class);
		pulsarPreferencia(ajustes, "habilitarBannerPiePagina");
		pulsarPreferencia(ajustes, "LanzadorActivityChooseImageFooterBannerPage");
		ChooseBgActivity elegir = elegidor(ajustes, ChooseBgActivity.class);
		// In limited mode the colour-only choice is missing, so findViewById returns null.
		assertNull(elegir.findViewById(R.id.radioButtonSoloColor));
		elegirEnLaGaleria(elegir, imagen("banner.png"));
		elegir.findViewById(R.id.buttonOk).performClick();
		devolver(ajustes, elegir);
		// Ticks the click setting so that the banner opens the player below.
		pulsarPreferencia(ajustes, "ChPrActiveFooterBannerPageClick");
		String media = imagen("anuncio.png").getAbsolutePath();
		((EditTextPreference) ajustes.findPreference("rutaMedia_ChooseImageVideoFooterBannerPage")).setText(media);
		// The stored banner path points at the copy the chooser made.
		assertTrue(new File(preferencias.getString("rutaMedia_ImageFooterBannerPage", "default")).isFile());

		MenuGeneralActivity menu = abrir(MenuGeneralActivity.class);
		View banner = menu.findViewById(R.id.imgBannerPiePagina);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		ReproductorMultimediaEmbedidoActivity reproductor = siguiente(menu, ReproductorMultimediaEmbedidoActivity.class);
		// An image file shows in the image view, with the video view gone.
		assertEquals(View.VISIBLE, reproductor.findViewById(R.id.imageView).getVisibility());
		assertEquals(View.GONE, reproductor.findViewById(R.id.videoView).getVisibility());

		DepartamentosActivity departamentos = abrir(DepartamentosActivity.class);
		assertEquals(View.VISIBLE, departamentos.findViewById(R.id.imgBannerPiePagina).getVisibility());
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 0);
		ListView articulos = lista(siguiente(departamentos, ArticulosFragmentPager.class), 0);
		// The article page's banner is found through the list's parent view.
		assertEquals(View.VISIBLE, ((View) articulos.getParent()).findViewById(R.id.imgBannerPiePagina).getVisibility());

		// A sound plays behind the note icon.
		reproductor = alPulsarElBanner(ajustes, "aviso.mp3");
		assertEquals(View.VISIBLE, reproductor.findViewById(R.id.imageView).getVisibility());
		assertEquals(View.VISIBLE, reproductor.findViewById(R.id.videoView).getVisibility());
		// A video plays alone.
		reproductor = alPulsarElBanner(ajustes, "promo.mp4");
		assertEquals(View.GONE, reproductor.findViewById(R.id.imageView).getVisibility());
		assertEquals(View.VISIBLE, reproductor.findViewById(R.id.videoView).getVisibility());

		pulsarPreferencia(ajustes, "habilitarBannerPiePagina");
		assertEquals(View.GONE, abrir(MenuGeneralActivity.class).findViewById(R.id.imgBannerPiePagina).getVisibility());
	}

	private void menuDeEstilos(Activity pantalla, Class<?> estilos) {
		// First a wrong password, which must start nothing, then the one stored in pwd_utils,
		// which must start the given styles screen.
		shadowOf(pantalla).clickMenuItem(R.id.menu_opc_configuracion_carta);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTxtPwd)).setText("0000");
		boton(DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(pantalla).getNextStartedActivity());
		shadowOf(pantalla).clickMenuItem(R.id.menu_opc_configuracion_carta);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTxtPwd)).setText("1234");
		boton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(estilos.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void elMenuDeCadaPantallaPideLaContrasenyaYAbreSusEstilos() throws Exception {
		DatosCarta.cargar(context);
		preferencia(context, "pwd_utils", "1234");
		DepartamentosActivity departamentos = abrir(DepartamentosActivity.class);
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 0);
		ArticulosFragmentPager pager = siguiente(departamentos, ArticulosFragmentPager.class);
		pulsar(lista(pager, 0), 0);
		DetalleArticuloActivity detalle = siguiente(pager, DetalleArticuloActivity.class);

		// Each of the three screens, all still open, has its own menu leading to its own styles
		// screen.
		menuDeEstilos(departamentos, PreferenceActivityListaDepartamentos.class);
		menuDeEstilos(pager, PreferenceActivityCarta.class);
		menuDeEstilos(detalle, PreferenceActivityDescripcionProducto.class);
	}

	/**
	 * Checks that the global settings file is written and read back, and that a file with foreign
	 * contents is refused.
	 */
	@Test
	public void elFicheroDeAjustesGlobalesSeEscribeAlCerrarYSeLeeAlArrancar() throws Exception {
		File fichero = new File(App.SETTINGS_PATH, "PREFERENCIASGLOBALES.xml");
		preferencia(context, "ip", "127.0.0.1");
		// Destroying the settings screen writes the global file.
		Robolectric.buildActivity(PreferenciasActivity.class).setup().destroy();
		assertTrue(fichero.isFile());

		preferencia(context, "ip", "sin-ip");
		((App) context).onCreate();
		// Running App.onCreate again reads the file back over the changed value.
		assertEquals("127.0.0.1", preferencias.getString("ip", ""));

		// A file holding any other class is refused, and the settings stay as they are.
		HashMap<String, Object> ajenas = new HashMap<>();
		ajenas.put("ip", new Date());
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fichero))) {
			out.writeObject(ajenas);
		}
		((App) context).onCreate();
		// The refused file changes nothing: ip keeps the value loaded earlier, and the preferences
		// are not emptied.
		assertEquals("127.0.0.1", preferencias.getString("ip", ""));
		assertFalse(preferencias.getAll().isEmpty());
	}
}
