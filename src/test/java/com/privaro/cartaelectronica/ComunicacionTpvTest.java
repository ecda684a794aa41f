/*
 * Runs the app's TPV transfers against a ServidorTpv that setUp starts on a free local port and
 * tearDown closes; the ip and puerto settings point the app at it. Menu items start background
 * jobs, and esperarToast waits for each job's final toast. After that the tests check table row
 * counts, App.Parametros, the copied images and the statistics files. Files the server receives
 * land in a fresh temporary folder, so every test starts with none.
 */
package com.privaro.cartaelectronica;

import static com.privaro.cartaelectronica.DatosCarta.boton;
import static com.privaro.cartaelectronica.DatosCarta.esperarToast;
import static com.privaro.cartaelectronica.DatosCarta.lista;
import static com.privaro.cartaelectronica.DatosCarta.preferencia;
import static com.privaro.cartaelectronica.DatosCarta.pulsar;
import static com.privaro.cartaelectronica.DatosCarta.siguiente;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.privaro.cartaelectronica.comu.RecepcionDatos;
import com.privaro.cartaelectronica.datos.CartaProvider;
import com.privaro.cartaelectronica.utilidades.BdpDirectoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tpv.ServidorTpv;

/**
 * The jobs that talk to the TPV, run from the main screen's menu against the stand-in in stubs/tpv
 * serving stubs/tpv/datos, with its IP and port set in the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ComunicacionTpvTest {

	/**
	 * Folder the server sends from; the app's saved images are compared byte for byte against the
	 * files in it.
	 */
	private static final File DATOS_TPV = new File("stubs/tpv/datos");

	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();

	private Context context;
	/**
	 * Server started before each test and closed after it, so no port stays bound between tests.
	 */
	private ServidorTpv tpv;
	private File recibidas;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		App.IDIOMA = 1;
		recibidas = temporal.newFolder("estadisticas");
		// Port 0 lets the system pick a free port; getPuerto reports the chosen one so the app can
		// be pointed at it.
		tpv = new ServidorTpv(0, DATOS_TPV, recibidas).arrancar();
		preferencia(context, "ip", "127.0.0.1");
		preferencia(context, "puerto", String.valueOf(tpv.getPuerto()));
	}

	@After
	public void tearDown() throws Exception {
		tpv.close();
	}

	/**
	 * Counts all rows behind a table Uri, with no selection.
	 */
	private int filas(Uri uri) {
		return context.getContentResolver().query(uri, null, null, null, null).getCount();
	}

	private MenuGeneralActivity menuGeneral() {
		return Robolectric.buildActivity(MenuGeneralActivity.class).setup().get();
	}

	@Test
	public void recibirDatosGuardaElDatasetLosParametrosYLasImagenes() throws Exception {
		MenuGeneralActivity menu = menuGeneral();
		shadowOf(menu).clickMenuItem(R.id.menu_opc_recibirdatos);

		// The job runs off the main thread, so nothing can be counted until its toast has
		// appeared.
		assertTrue(esperarToast().startsWith("Datos recibidos correctamente"));
		assertEquals(2, filas(CartaProvider.CONTENT_URI_IDIOMAS));
		assertEquals(3, filas(CartaProvider.CONTENT_URI_DEPARTAMENTOS));
		assertEquals(5, filas(CartaProvider.CONTENT_URI_ARTICULOS));
		assertEquals(2, filas(CartaProvider.CONTENT_URI_COMENTARIOS));
		assertEquals(2, filas(CartaProvider.CONTENT_URI_ARTICULOSCOMENTARIOS));
		assertEquals(2, filas(CartaProvider.CONTENT_URI_GRUPOSMENU));
		assertEquals(4, filas(CartaProvider.CONTENT_URI_DEFINICIONMENUPLATOS));
		assertEquals(3, filas(CartaProvider.CONTENT_URI_ALERGENOS));
		assertEquals(3, filas(CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS));
		assertEquals("3", App.Parametros.getCodigoLocal());
		// The served data has an empty pwd_utils, and it is stored as the empty string.
		assertEquals("", App.Parametros.getPasswordUtils());
		assertEquals("alérgenos", App.Parametros.getTextoAlergenos1());
		assertEquals("see allergens", App.Parametros.getTextoVerAlergenos2());
		// Every image the TPV offers must arrive unchanged in App.PATH_IMG.
		for (String imagen : Arrays.asList("logo.png", "es.png", "en.png", "entrantes.png", "principales.png",
				"menus.png", "ensalada.png", "entrecot.png")) {
			assertArrayEquals(imagen, Files.readAllBytes(new File(DATOS_TPV, imagen).toPath()),
					Files.readAllBytes(new File(App.PATH_IMG, imagen).toPath()));
		}

		// Lets the main screen process what the reception posted before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Restaurante El Puerto", ((TextView) menu.findViewById(R.id.txtNombreEstablecimiento)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.txtAvisoSinDatos).getVisibility());
		assertEquals(2, ((GridView) menu.findViewById(R.id.gridIdiomas)).getAdapter().getCount());

		// A version check (type 3) against the same TPV ends as a success.
		ShadowToast.reset();
		new RecepcionDatos(menu, new ProgressDialog(menu), 3).execute();
		assertTrue(esperarToast().startsWith("Datos recibidos correctamente"));
	}

	@Test
	public void laContrasenyaRecibidaNoSeEscribeEnElRegistro() throws Exception {
		// The served data is copied to a private folder so it can be edited without touching the
		// shared one.
		File datos = temporal.newFolder("datos");
		for (File f : DATOS_TPV.listFiles())
			Files.copy(f.toPath(), new File(datos, f.getName()).toPath());
		File xml = new File(datos, "datos.xml");
		// Turns the empty password element into 4321, so this reception carries a real password.
		Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8)
				.replace("<pwd_utils></pwd_utils>", "<pwd_utils>4321</pwd_utils>").getBytes(StandardCharsets.UTF_8));
		// A second server serves the edited data and is closed as soon as the reception ends.
		try (ServidorTpv otro = new ServidorTpv(0, datos, recibidas).arrancar()) {
			preferencia(context, "puerto", String.valueOf(otro.getPuerto()));
			shadowOf(menuGeneral()).clickMenuItem(R.id.menu_opc_recibirdatos);
			assertTrue(esperarToast().startsWith("Datos recibidos correctamente"));
		}
		assertEquals("4321", App.Parametros.getPasswordUtils());
		// Every log line of the run is searched for the password.
		for (ShadowLog.LogItem linea : ShadowLog.getLogs())
			assertFalse(linea.msg, linea.msg.contains("4321"));
	}

	@Test
	public void sinTpvOConContrasenyaErroneaLasTablasSeQuedanComoEstaban() throws Exception {
		DatosCarta.cargar(context);
		// A socket bound to port 0 and closed at once yields a port that nothing listens on, so
		// the connection fails.
		int libre;
		try (ServerSocket s = new ServerSocket(0)) {
			libre = s.getLocalPort();
		}
		preferencia(context, "puerto", String.valueOf(libre));
		MenuGeneralActivity menu = menuGeneral();
		shadowOf(menu).clickMenuItem(R.id.menu_opc_recibirdatos);
		assertTrue(esperarToast().startsWith("Error en la recepción de datos"));
		// Two languages and three articles are what cargar wrote; a failed reception leaves them
		// untouched.
		assertEquals(2, filas(CartaProvider.CONTENT_URI_IDIOMAS));
		assertEquals(3, filas(CartaProvider.CONTENT_URI_ARTICULOS));

		ShadowToast.reset();
		preferencia(context, "puerto", String.valueOf(tpv.getPuerto()));
		// With pwd_utils set, reception first asks for the password in a dialog.
		preferencia(context, "pwd_utils", "1234");
		menu = menuGeneral();
		shadowOf(menu).clickMenuItem(R.id.menu_opc_recibirdatos);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTxtPwd)).setText("0000");
		boton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Contraseña incorrecta", esperarToast());
		// No reception started: nothing was emptied.
		Thread.sleep(200);
		assertEquals(3, filas(CartaProvider.CONTENT_URI_ARTICULOS));
	}

	@Test
	public void recibirMenusSoloReemplazaMenusYAlergenos() throws Exception {
		DatosCarta.cargar(context);
		MenuGeneralActivity menu = menuGeneral();
		shadowOf(menu).clickMenuItem(R.id.menu_opciones_recibir_MENUS);

		assertTrue(esperarToast().startsWith("Datos recibidos correctamente"));
		assertEquals(2, filas(CartaProvider.CONTENT_URI_GRUPOSMENU));
		assertEquals(4, filas(CartaProvider.CONTENT_URI_DEFINICIONMENUPLATOS));
		assertEquals(3, filas(CartaProvider.CONTENT_URI_ALERGENOS));
		assertEquals(3, filas(CartaProvider.CONTENT_URI_ARTICULOS_ALERGENOS));
		// Allergen 3 exists only in the served data; cargar defines allergens 1 and 2.
		assertEquals("Pescado", CartaProvider.obtenerNombreInternacionalizadoDeAlergenoPorId(context, 3));
		// Departments, articles and languages are the ones that were there.
		assertEquals(2, filas(CartaProvider.CONTENT_URI_DEPARTAMENTOS));
		assertEquals(3, filas(CartaProvider.CONTENT_URI_ARTICULOS));
		assertEquals(2, filas(CartaProvider.CONTENT_URI_IDIOMAS));
	}

	/**
	 * Statistics need the switch, a device id and a local code. The sending test expects only the
	 * .00307 files to go out under these settings.
	 */
	private void activarEstadisticas() {
		preferencia(context, "ChPrActivarEstadisticas", true);
		preferencia(context, "IDDEVICE", "7");
		preferencia(context, "codigo_local", "3");
	}

	@Test
	public void conEstadisticasCadaPulsacionAnyadeUnaLineaAlFicheroDelDia() throws Exception {
		DatosCarta.cargar(context);
		preferencia(context, "activar_idiomas", true);
		activarEstadisticas();
		MenuGeneralActivity menu = menuGeneral();
		// Three taps in a row (language, department, article); each appends one line to today's
		// file.
		pulsar((GridView) menu.findViewById(R.id.gridIdiomas), 0);
		DepartamentosActivity departamentos = siguiente(menu, DepartamentosActivity.class);
		pulsar((GridView) departamentos.findViewById(R.id.gridDepartamentos), 0);
		ArticulosFragmentPager pager = siguiente(departamentos, ArticulosFragmentPager.class);
		pulsar(lista(pager, 0), 0);

		// The day part of the file name comes from the current date in yyMMdd form.
		String dia = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
		File fichero = new File(BdpDirectoryUtils.ESTADISTICAS_CONFIG_PATH, dia + ".00307");
		// One CRLF-terminated line per tap, in tap order, fields separated by "|": 1|1|Español,
		// then 2|10|Entrantes, then 3|100|Ensalada.
		assertEquals("1|1|Español\r\n2|10|Entrantes\r\n3|100|Ensalada\r\n",
				new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Sets the latest DatePickerDialog and confirms it. The month is zero-based as in DatePicker,
	 * so 11 is December.
	 */
	private static void elegirFecha(int anyo, int mes, int dia) {
		((DatePickerDialog) ShadowAlertDialog.getLatestDialog()).updateDate(anyo, mes, dia);
		boton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void enviarEstadisticasSubeLosFicherosDeEsteDispositivoEntreLasFechas() throws Exception {
		activarEstadisticas();
		File carpeta = BdpDirectoryUtils.ESTADISTICAS_CONFIG_PATH;
		// Files for 1, 3 and 9 December with the .00307 suffix, plus one for 3 December with
		// .00308.
		for (String nombre : Arrays.asList("261201.00307", "261203.00307", "261209.00307", "261203.00308")) {
			Files.write(new File(carpeta, nombre).toPath(), ("3|100|Ensalada " + nombre + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		MenuGeneralActivity menu = menuGeneral();
		shadowOf(menu).clickMenuItem(R.id.menu_opciones_ENVIAR_ESTADISTICAS);
		// The range 1–3 December covers 261201 and 261203; 261209 falls outside it, and the .00308
		// file is not sent.
		elegirFecha(2026, 11, 1);
		elegirFecha(2026, 11, 3);

		assertTrue(esperarToast().startsWith("Estadísticas enviadas correctamente"));
		List<String> enviados = Arrays.asList(recibidas.list());
		// File.list has no set order, so the names are sorted before comparing.
		enviados.sort(null);
		assertEquals(Arrays.asList("261201.00307", "261203.00307"), enviados);
		for (String nombre : enviados) {
			assertArrayEquals(Files.readAllBytes(new File(carpeta, nombre).toPath()),
					Files.readAllBytes(new File(recibidas, nombre).toPath()));
		}

		ShadowToast.reset();
		shadowOf(menu).clickMenuItem(R.id.menu_opciones_ENVIAR_ESTADISTICAS);
		// No file is dated 20 or 21 December, so nothing is sent and the server still holds two
		// files.
		elegirFecha(2026, 11, 20);
		elegirFecha(2026, 11, 21);
		assertTrue(esperarToast().startsWith("No se recogieron estadísticas"));
		assertEquals(2, recibidas.list().length);
	}
}
