/*
 * Runs one of four network jobs off the UI thread against the server whose address and port
 * App.Parametros holds, with a ProgressDialog showing progress and a Toast showing the outcome.
 * Mode 1 downloads the catalogue lists as XML, empties the local tables, parses the stream through
 * SAXDatosTpv and then fetches every image named in the new data. Mode 2 does the same for menu
 * data only, mode 3 just requests the version, and mode 4 uploads statistics files one by one.
 * Background steps report through publishProgress. onProgressUpdate turns each call into a dialog
 * message, a pair of percentage bars or a switch to the image dialog, depending on how many values
 * were passed. ClienteComu and the SAX handler call back into bytesRecibidos, registroLeido and
 * ficheroEnviado, and any failure leaves a message in mCadError that onPostExecute shows before
 * notifying the optional IEventoFinRecepcion listener.
 */
package com.privaro.cartaelectronica.comu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.privaro.cartaelectronica.App;
import com.privaro.cartaelectronica.R;
import com.privaro.cartaelectronica.datos.CartaProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Like any AsyncTask it runs once per instance. The mRec* fields and mCadError are written by the
 * background thread and read on the UI thread in onProgressUpdate and onPostExecute.
 */
public class RecepcionDatos extends AsyncTask<Void, String, Boolean> implements IEventosLecturaXML, IEventosEnvioFicheros
{
	/**
	 * Third value of the three-argument publishProgress call; it tells onProgressUpdate to swap in
	 * the image dialog.
	 */
	private static final String FLAG_IMAGENES = "IMG";
	private static final String LOG_TAG = "RecepcionDatos";

	private IEventoFinRecepcion mEventoFinRecepcion;
	private Context mCtx;
	private ProgressDialog mProgress;
	private String mConexIp;
	private int mConexPort;
	/**
	 * Last error text, empty when nothing failed. Each failing step overwrites it, so
	 * onPostExecute shows only the most recent one.
	 */
	private String mCadError;

	/**
	 * Image counters shared with onProgressUpdate: the total to fetch, the 1-based index of the
	 * current file, its name and its expected size in bytes. Together they drive the two progress
	 * bars.
	 */
	private int mRecNumFicheros = 0;
	private int mRecNumFichero = 0;
	private String mRecFichero = "";
	private long mRecTamanyoFichero = 0;
	// 1: todo, 2: solo menús, 3: versión, 4: envío de estadísticas
	private int mTipoDescarga = 1;
	/**
	 * Names of the statistics files uploaded in mode 4; only the four-argument constructor sets
	 * it.
	 */
	private ArrayList<String> listaFicherosEnviar;

	/**
	 * Server address and port are read from App.Parametros once here, so later changes to them do
	 * not affect this task.
	 */
	public RecepcionDatos(Context context, ProgressDialog pd, int tipoDescarga)
	{
		mCtx = context;
		mProgress = pd;
		mConexIp = App.Parametros.getIP();
		mConexPort = App.Parametros.getPuerto();
		mCadError = "";
		mTipoDescarga = tipoDescarga;
	}

	/**
	 * Same as the other constructor, plus the list of files that mode 4 uploads.
	 */
	public RecepcionDatos(Context context, ProgressDialog pd, int tipoDescarga,
			ArrayList<String> listaDeFicherosEnviar)
	{
		mCtx = context;
		mProgress = pd;
		mConexIp = App.Parametros.getIP();
		mConexPort = App.Parametros.getPuerto();
		mCadError = "";
		mTipoDescarga = tipoDescarga;
		listaFicherosEnviar = listaDeFicherosEnviar;
	}

	@Override
	protected void onCancelled()
	{
		Log.i(LOG_TAG, "onCancelled");
		cancel(true);
	}

	@Override
	protected void onPreExecute()
	{
		Log.i(LOG_TAG, "onPreExecute");
		inicializarDialogoListas();
	}

	/**
	 * Prepares the dialog passed in for the first phase; its message depends on whether statistics
	 * are being sent. Cancelling the dialog cancels the task, and the background loops stop at
	 * their next isCancelled check.
	 */
	private void inicializarDialogoListas()
	{
		Log.i(LOG_TAG, "inicializarDialogoListas");
		if (mTipoDescarga == 4)
			mProgress
					.setMessage(mCtx
							.getString(R.string.envio_estadisticas_inicializando_conexion));
		else
			mProgress.setMessage(mCtx.getString(R.string.recep_iniciando_datos));
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				RecepcionDatos.this.cancel(true);
			}
		});
		mProgress.show();
	}

	/**
	 * Replaces mProgress with a new dialog whose maximum is 100: onProgressUpdate sets both bars as
	 * percentages, the main one of the image count.
	 */
	private void inicializarDialogoImagenes()
	{
		Log.i(LOG_TAG, "inicializarDialogoImagenes");
		mProgress = new ProgressDialog(mCtx);
		mProgress.setMessage(mCtx.getString(R.string.recep_iniciando_img));
		mProgress.setIndeterminate(false);
		mProgress.setMax(100);
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				RecepcionDatos.this.cancel(true);
			}
		});
		mProgress.show();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Picks the job from mTipoDescarga; any other value does nothing and returns false.
		boolean resultado = false;

		if (mTipoDescarga == 1)
		{
			resultado = doInBackgroundListas();

			if (resultado)
			{
				// Importante: con esto el dialog se actualiza y sale ya el
				// dialog de descargas de imagenes
				if (!isCancelled())
					publishProgress(null, null, RecepcionDatos.FLAG_IMAGENES);
				// Images are fetched only when the lists were stored, because the image names are
				// read back from the freshly written tables.
				resultado = doInBackgroundImagenes();
			}
		}
		else if (mTipoDescarga == 2)
		{
			resultado = doInBackgroundListasSoloMenu();
		}
		else if (mTipoDescarga == 3)
		{
			resultado = doInBackgroundVersion();
		}
		else if (mTipoDescarga == 4)
		{

			// Only the statistics upload is wrapped here, because doInBackgroundEnvioEstadisticas
			// lets exceptions escape. They become a false result, with the message kept in
			// mCadError.
			try
			{
				resultado = doInBackgroundEnvioEstadisticas();
			}
			catch (Exception e)
			{
				resultado = false;
				mCadError = mCtx.getString(R.string.envio_estadisticas_excep) + "\n\n" + e.getMessage();
				e.printStackTrace();
			}
		}

		return resultado;
	}

	/**
	 * Mode 1 runs in this order: connect, request the lists, wipe all tables, parse the stream
	 * into them, close. Tables are wiped only after a stream was obtained, so a failed connection
	 * or request leaves the stored data untouched. After each step it checks for cancellation and
	 * closes the session before returning false.
	 */
	private Boolean doInBackgroundListas()
	{
		Log.i(LOG_TAG, "doInBackgroundListas");

		// Abrir sesión de comunicaciones
		publishProgress(mCtx.getString(R.string.recep_conectando));
		ClienteComu comu = new ClienteComu(mConexIp, mConexPort);
		if (!conectar(comu))
		{
			publishProgress(mCtx.getString(R.string.recep_errorconectando));
			return false;
		}
		else
			if (isCancelled())
			{
				comu.close();
				return false;
			}

		// Recibir las listas
		publishProgress(mCtx.getString(R.string.recep_recibiendo));
		InputStream netIS = recibirListas(comu);
		if (netIS == null)
		{
			comu.close();
			publishProgress(mCtx.getString(R.string.recep_errorrecibiendo));
			return false;
		}
		else if (isCancelled())
		{
			comu.close();
			return false;
		}

		// Borrar la base de datos
		publishProgress(mCtx.getString(R.string.recep_eliminandodatosold));
		CartaProvider.borrarTablas(mCtx);
		if (isCancelled())
		{
			comu.close();
			return false;
		}

		// Procesar el Stream recibido
		publishProgress(mCtx.getString(R.string.recep_grabandodatos));
		// The stream is read while the session is still open, so the close comes after parsing;
		// registroLeido updates the dialog for each record meanwhile.
		if (!procesarXML(netIS))
		{
			comu.close();
			publishProgress(mCtx.getString(R.string.recep_errorprocesando));
			return false;
		}
		Log.i(LOG_TAG, "XML procesado");

		// Cerrar sesión de comunicaciones
		comu.close();

		publishProgress(mCtx.getString(R.string.recep_datos_recibidos));
		return true;
	}

	/**
	 * Counts the images named by the department, article and language cursors, plus the restaurant
	 * logo when it has a name and a positive size. It then downloads them one after another over
	 * the same ClienteComu, which reconnects for each file. With nothing to fetch it closes the
	 * cursors and succeeds without connecting. It returns true whether or not single images fail;
	 * those failures show only in the dialog and in mCadError.
	 */
	private Boolean doInBackgroundImagenes()
	{
		Log.i(LOG_TAG, "doInBackgroundImagenes");

		// Lista de imágenes a descargar
		Cursor curDepartamentos = CartaProvider.imagenesDepartamentos(mCtx);
		Cursor curArticulos = CartaProvider.imagenesArticulos(mCtx);
		Cursor curIdiomas = CartaProvider.imagenesIdiomas(mCtx);

		System.out.println((App.Parametros.getLogoRestauranteTamanyo()));

		// Example: 4 departments, 20 articles, 3 languages and a valid logo give mRecNumFicheros =
		// 28.
		mRecNumFicheros = 0;
		if (curDepartamentos != null)
			mRecNumFicheros += curDepartamentos.getCount();

		if (curArticulos != null)
			mRecNumFicheros += curArticulos.getCount();

		if (curIdiomas != null)
			mRecNumFicheros += curIdiomas.getCount();

		// Logo en definición no vacía
		if (!App.Parametros.getLogoRestaurante().equals("")
				&& App.Parametros.getLogoRestauranteTamanyo() > 0)
			mRecNumFicheros++;

		if (mRecNumFicheros == 0)
		{
			if (curDepartamentos != null)
				curDepartamentos.close();
			if (curArticulos != null)
				curArticulos.close();
			if (curIdiomas != null)
				curIdiomas.close();
			return true;
		}

		// Establecer conexión y definir el eventHandler
		ClienteComu comu = new ClienteComu(mConexIp, mConexPort);
		// Registers this task so ClienteComu can call back into its listener methods during
		// transfers.
		comu.setEventosRecepcionFicheros(this);

		// Borrar los datos existentes
		publishProgress(mCtx.getString(R.string.recep_eliminandoimgold));
		// Old images are deleted before fetching. recibirImagen skips files already on disk, so
		// without this step an old file with the same name would be kept.
		if (!isCancelled())
			App.borrarImagenes();

		// Crear directorio de imágenes - Si procede
		if (!isCancelled())
			if (!App.PATH_IMG.exists())
				App.PATH_IMG.mkdirs();

		// Recorrer lista y solicitar las imágenes una a una
		boolean res = curDepartamentos.moveToFirst();
		// The counter is advanced before each request, so the dialog shows the index of the file
		// being fetched. The three loops differ only in their cursor.
		while (!isCancelled() && res)
		{
			mRecFichero = curDepartamentos.getString(curDepartamentos
					.getColumnIndexOrThrow("imagen"));
			mRecTamanyoFichero = curDepartamentos
					.getLong(curDepartamentos.getColumnIndexOrThrow("tamanyo_img"));
			mRecNumFichero++;
			recibirImagen(comu);
			res = curDepartamentos.moveToNext();
		}
		res = curArticulos.moveToFirst();
		while (!isCancelled() && res)
		{
			mRecFichero = curArticulos.getString(curArticulos.getColumnIndexOrThrow("imagen"));
			mRecTamanyoFichero = curArticulos.getLong(curArticulos
					.getColumnIndexOrThrow("tamanyo_img"));
			mRecNumFichero++;
			recibirImagen(comu);
			res = curArticulos.moveToNext();
		}
		res = curIdiomas.moveToFirst();
		while (!isCancelled() && res)
		{
			mRecFichero = curIdiomas.getString(curIdiomas.getColumnIndexOrThrow("imagen"));
			mRecTamanyoFichero = curIdiomas
					.getLong(curIdiomas.getColumnIndexOrThrow("tamanyo_img"));
			mRecNumFichero++;
			recibirImagen(comu);
			res = curIdiomas.moveToNext();
		}
		curDepartamentos.close();
		curArticulos.close();
		curIdiomas.close();

		// The logo is requested last, after all cursor images.
		if (!isCancelled())
		{
			// Descargar logo restaurante
			mRecFichero = App.Parametros.getLogoRestaurante();
			mRecTamanyoFichero = App.Parametros.getLogoRestauranteTamanyo();
			mRecNumFichero++;
			recibirImagen(comu);
		}

		publishProgress(mCtx.getString(R.string.recep_img_recibidas));

		return true;
	}

	/**
	 * Mode 2 follows the same sequence as doInBackgroundListas, but it requests menu data only. It
	 * clears just the tables selected by the true flags in the borrarTablas call below, leaving
	 * the rest of the catalogue in place.
	 */
	private Boolean doInBackgroundListasSoloMenu()
	{
		Log.i(LOG_TAG, "doInBackgroundListasSoloMenu");

		// Abrir sesión de comunicaciones
		publishProgress(mCtx.getString(R.string.recep_conectando));
		ClienteComu comu = new ClienteComu(mConexIp, mConexPort);
		if (!conectar(comu))
		{
			publishProgress(mCtx.getString(R.string.recep_errorconectando));
			return false;
		}
		else
			if (isCancelled())
			{
				comu.close();
				return false;
			}

		// Recibir las listas
		publishProgress(mCtx.getString(R.string.recep_recibiendo));
		InputStream netIS = recibirListasSoloMenu(comu);
		if (netIS == null)
		{
			comu.close();
			publishProgress(mCtx.getString(R.string.recep_errorrecibiendo));
			return false;
		}
		else if (isCancelled())
		{
			comu.close();
			return false;
		}

		// Borrar la base de datos
		publishProgress(mCtx.getString(R.string.recep_eliminandodatosold));
		CartaProvider.borrarTablas(mCtx, false, false, false, false, false, false, true, true, true,
				true);

		if (isCancelled())
		{
			comu.close();
			return false;
		}

		// Procesar el Stream recibido
		publishProgress(mCtx.getString(R.string.recep_grabandodatos));
		if (!procesarXML(netIS))
		{
			comu.close();
			publishProgress(mCtx.getString(R.string.recep_errorprocesando));
			return false;
		}
		Log.i(LOG_TAG, "XML procesado");

		// Cerrar sesión de comunicaciones
		comu.close();

		publishProgress(mCtx.getString(R.string.recep_datos_recibidos));
		return true;
	}

	/**
	 * Wraps ClienteComu.conectar so callers see only true or false. Timeouts, socket errors and
	 * any other exception each leave their own message in mCadError and yield false.
	 */
	private boolean conectar(ClienteComu comu)
	{
		boolean ok = false;
		try
		{
			ok = comu.conectar();
		}
		catch (SocketTimeoutException ex)
		{
			Log.i(LOG_TAG, "SocketTimeoutException al conectar " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_con_timeout);
		}
		catch (SocketException ex)
		{
			Log.i(LOG_TAG, "SocketException al conectar " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_con_sockexcep) + "\n\n" + ex.getMessage();
		}
		catch (Exception ex)
		{
			Log.i(LOG_TAG, "Exception al conectar " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_con_excep) + "\n\n" + ex.getMessage();
		}
		return ok;
	}

	/**
	 * Fetches the file named in mRecFichero over a fresh connection on comu and closes it again. A
	 * name that resolves outside App.PATH_IMG is refused, and a file already present is not
	 * downloaded again. The result is true whenever the connection succeeded and the name was
	 * accepted, even if recibirFichero then failed, since that failure is reported only through
	 * mCadError.
	 */
	private boolean recibirImagen(ClienteComu comu)
	{
		boolean ok = false;
		publishProgress(String.format(mCtx.getString(R.string.recep_img_solicit), mRecFichero));

		// Establecer conexión

		if (!conectar(comu))
		{
			publishProgress(mCtx.getString(R.string.recep_errorconectando));
			return false;
		}
		else
		{
			publishProgress(String.format(mCtx.getString(R.string.recep_img_recibiendo),
					mRecFichero));

			// Verificar si el fichero se ha descargado ya convenientemente

			File imagen_en_disco = new File(App.PATH_IMG, mRecFichero);

			if (!estaDentroDe(App.PATH_IMG, imagen_en_disco))
			{
				Log.i(LOG_TAG, "Nombre de imagen fuera del directorio de imágenes: " + mRecFichero);
				comu.close();
				return false;
			}

			if (!imagen_en_disco.exists())
				recibirFichero(comu, mRecFichero);

			comu.close();
			ok = true;
		}

		return ok;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * separator is appended to the base so that, with base /sdcard/img, /sdcard/img2/a.png does
	 * not match while /sdcard/img/a.png does. A name like ../a.png resolves to /sdcard/a.png and
	 * is refused. Any IOException counts as outside.
	 */
	private static boolean estaDentroDe(File base, File fichero)
	{
		try
		{
			String rutaBase = base.getCanonicalPath();
			String ruta = fichero.getCanonicalPath();
			String prefijo = rutaBase.endsWith(File.separator) ? rutaBase : rutaBase
					+ File.separator;
			return ruta.startsWith(prefijo);
		}
		catch (IOException ex)
		{
			return false;
		}
	}

	/**
	 * Errors are only recorded in mCadError; the caller gets no return value telling it the
	 * download failed.
	 */
	private void recibirFichero(ClienteComu comu, String fichero)
	{
		try
		{
			comu.recibirFichero(fichero);
		}
		catch (SocketTimeoutException ex)
		{
			Log.i(LOG_TAG, "SocketTimeoutException al recibirDatos " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_timeout);
		}
		catch (SocketException ex)
		{
			Log.i(LOG_TAG, "SocketException al recibirDatos " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_sockexcep) + "\n\n" + ex.getMessage();

		}
		catch (Exception ex)
		{
			Log.i(LOG_TAG, "Exception al recibirDatos " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_excep) + "\n\n" + ex.getMessage();

		}
	}

	/**
	 * Returns the server's stream, or null with mCadError set when any exception occurs. Global
	 * preferences are saved only after a request that did not throw.
	 */
	private InputStream recibirListas(ClienteComu comu)
	{
		InputStream netIS = null;
		try
		{
			netIS = comu.recibirListas();
			App.guardarPreferenciasGlobales();
		}
		catch (SocketTimeoutException ex)
		{
			Log.i(LOG_TAG, "SocketTimeoutException al recibirDatos " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_timeout);
			netIS = null;
		}
		catch (SocketException ex)
		{
			Log.i(LOG_TAG, "SocketException al recibirDatos " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_sockexcep) + "\n\n" + ex.getMessage();
			netIS = null;
		}
		catch (Exception ex)
		{
			Log.i(LOG_TAG, "Exception al recibirDatos " + ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_excep) + "\n\n" + ex.getMessage();
			netIS = null;
		}
		return netIS;
	}

	/**
	 * Same pattern as recibirListas, for the menu-only request.
	 */
	private InputStream recibirListasSoloMenu(ClienteComu comu)
	{
		InputStream netIS = null;
		try
		{
			netIS = comu.recibirListasSoloMenu();
			App.guardarPreferenciasGlobales();
		}
		catch (SocketTimeoutException ex)
		{
			Log.i(LOG_TAG,
					"SocketTimeoutException al recibirDatos de los menús en 'recevirListasSoloMenus'"
							+ ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_timeout);
			netIS = null;
		}
		catch (SocketException ex)
		{
			Log.i(LOG_TAG,
					"SocketException al recibirDatos de los menús en 'recevirListasSoloMenus' "
							+ ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_sockexcep) + "\n\n" + ex.getMessage();
			netIS = null;
		}
		catch (Exception ex)
		{
			Log.i(LOG_TAG,
					"Exception al recibirDatos de los menús en 'recevirListasSoloMenus'"
							+ ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_excep) + "\n\n" + ex.getMessage();
			netIS = null;
		}
		return netIS;
	}

	/**
	 * Same pattern for the version request, whose stream doInBackgroundVersion never reads.
	 */
	private InputStream recibirVersion(ClienteComu comu)
	{
		InputStream netIS = null;
		try
		{
			netIS = comu.recibirVersion();
			App.guardarPreferenciasGlobales();
		}
		catch (SocketTimeoutException ex)
		{
			Log.i(LOG_TAG,
					"SocketTimeoutException al recibirDatos de los menús en 'recevirListasSoloMenus'"
							+ ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_timeout);
			netIS = null;
		}
		catch (SocketException ex)
		{
			Log.i(LOG_TAG,
					"SocketException al recibirDatos de los menús en 'recevirListasSoloMenus' "
							+ ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_sockexcep) + "\n\n" + ex.getMessage();
			netIS = null;
		}
		catch (Exception ex)
		{
			Log.i(LOG_TAG,
					"Exception al recibirDatos de los menús en 'recevirListasSoloMenus'"
							+ ex.toString());
			mCadError = mCtx.getString(R.string.recep_rec_excep) + "\n\n" + ex.getMessage();
			netIS = null;
		}
		return netIS;
	}

	/**
	 * Parses the stream with SAXDatosTpv as content handler, which reports each record it reads
	 * back through registroLeido. External entity resolution is switched off where the reader
	 * supports those features. A reader that rejects them throws SAXException, which is ignored so
	 * parsing still goes ahead. Returns true only if the whole document was parsed.
	 */
	private boolean procesarXML(InputStream netIS)
	{
		boolean ok = false;
		try
		{
			SAXDatosTpv sax = new SAXDatosTpv(mCtx);
			sax.setEventosListener(this);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// SAXDatosTpv compares localName, which a parser fills only when namespace-aware.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// No resolver entidades externas si el parser lo admite
			try
			{
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignorada)
			{
			}
			xr.setContentHandler(sax);
			xr.parse(new InputSource(netIS));

			ok = true;
		}
		catch (SAXException ex)
		{
			Log.i(LOG_TAG, "SAXException en procesarXML");
			mCadError = mCtx.getString(R.string.recep_xml_excep) + "\n\n" + ex.getMessage();
		}
		catch (ParserConfigurationException ex)
		{
			Log.i(LOG_TAG, "ParserConfigurationException en procesarXML");
			mCadError = mCtx.getString(R.string.recep_xml_excep) + "\n\n" + ex.getMessage();
		}
		catch (Exception ex)
		{
			Log.i(LOG_TAG, "Exception en procesarXML");
			mCadError = mCtx.getString(R.string.recep_xml_excep) + "\n\n" + ex.getMessage();
		}
		return ok;
	}

	/**
	 * Called during a transfer with the running byte total. The two-value publishProgress call
	 * selects the percentage branch of onProgressUpdate.
	 */
	@Override
	public void bytesRecibidos(int numbytes, int bytesAcumulados)
	{
		publishProgress(null, String.valueOf(bytesAcumulados));
	}

	/**
	 * Builds the dialog text for one record: a label picked by table name, empty for unknown
	 * tables, then the code and text. Example: table articulos, code 12, text Paella gives the
	 * article label, a blank line and "12 - Paella".
	 */
	@Override
	public void registroLeido(String tabla, int codigo, String texto)
	{
		String c = "";
		if ("departamentos".equals(tabla))
			c = mCtx.getString(R.string.recep_grabando_dep);
		else if ("articulos".equals(tabla))
			c = mCtx.getString(R.string.recep_grabando_art);
		else if ("articulos_comentarios".equals(tabla))
			c = mCtx.getString(R.string.recep_grabando_comart);
		else if ("comentarios".equals(tabla))
			c = mCtx.getString(R.string.recep_grabando_com);
		else if ("idiomas".equals(tabla))
			c = mCtx.getString(R.string.recep_grabando_lang);
		else if ("grupos_menu".equals(tabla))
			c = "Grabando grupos de menú:";
		else if ("definicion_menu_platos".equals(tabla))
			c = "Grabando platos de menú:";

		c += "\n\n" + String.format("%d - %s", codigo, texto);

		publishProgress(c);
	}

	@Override
	public void finDataSet()
	{
	}

	/**
	 * Optional; when set, it receives the final result after the toast is shown.
	 */
	public void setEventoFinRecepcion(IEventoFinRecepcion eventos)
	{
		mEventoFinRecepcion = eventos;
	}

	/**
	 * The number of values published chooses the action. With two values, the main bar is the
	 * share of images started and the secondary bar the share of the current file. For example,
	 * file 3 of 12 with 5120 of 20480 bytes received gives 25 and 25. A zero expected size leaves
	 * the secondary bar at 0.
	 */
	@Override
	protected void onProgressUpdate(String... values)
	{
		Log.i(LOG_TAG, "onProgressUpdate");

		int i, p2;
		switch (values.length)
		{
			case 1:
				// values[0] --> el mensaje a mostrar en el diálogo
				mProgress.setMessage(values[0]);
				break;
			case 2:
				// values[1] --> los bytes recibidos
				mProgress.setProgress(mRecNumFichero * 100 / mRecNumFicheros);
				i = Integer.parseInt(values[1]);
				p2 = 0;
				if (mRecTamanyoFichero != 0)
					p2 = (int) (i * 100 / mRecTamanyoFichero);
				mProgress.setSecondaryProgress(p2);
				break;

			// Three values switch to the image dialog: the list dialog is dismissed and replaced
			// by a new horizontal one.
			case 3:
				// values[2] -- FLAG_IMAGENES --> cambiar diálogo
				if (values[2] == FLAG_IMAGENES)
				{
					if (mProgress.isShowing())
						mProgress.dismiss();
					inicializarDialogoImagenes();
				}
				break;
		}
	}

	/**
	 * Mode 3 connects, requests the version and closes the session right away, before checking the
	 * result. A failed request sets the error message; otherwise it succeeds unless cancelled.
	 */
	private Boolean doInBackgroundVersion()
	{
		Log.i(LOG_TAG, "doInBackgroundVersion");

		// Abrir sesión de comunicaciones
		publishProgress(mCtx.getString(R.string.recep_conectando));
		ClienteComu comu = new ClienteComu(mConexIp, mConexPort);
		if (!conectar(comu))
		{
			publishProgress(mCtx.getString(R.string.recep_errorconectando));
			return false;
		}
		else
			if (isCancelled())
			{
				comu.close();
				return false;
			}

		// Recibir la versión
		publishProgress(mCtx.getString(R.string.recep_recibiendo));
		InputStream netIS = recibirVersion(comu);
		comu.close();
		if (netIS == null)
		{
			publishProgress(mCtx.getString(R.string.recep_errorrecibiendo));
			return false;
		}
		else if (isCancelled())
			return false;

		publishProgress(mCtx.getString(R.string.recep_eliminandodatosold));
		// No borra nada

		// No procesa nada: the server answered, so the check succeeded.
		return true;
	}

	/**
	 * Mode 4 opens one session per file and uploads it. A failed connection or a cancellation
	 * stops the loop with false, and an exception from the upload leaves the method once the
	 * session is closed. An empty list succeeds without connecting.
	 */
	private Boolean doInBackgroundEnvioEstadisticas() throws Exception
	{
		Log.i(LOG_TAG, "doInBackgroundVersion");

		for (String fichero : listaFicherosEnviar)
		{

			// Abrir sesión de comunicaciones
			ClienteComu comu = new ClienteComu(mConexIp, mConexPort);
			if (!conectar(comu))
			{
				publishProgress(mCtx.getString(R.string.recep_errorconectando));
				return false;
			}
			else
				if (isCancelled())
				{
					comu.close();
					return false;
				}

			// Enviar estadisticas; the session is closed even when the upload throws.
			try
			{
				comu.envioFicheroEstadisticas(fichero);
			}
			finally
			{
				// Cerrar sesión de comunicaciones
				comu.close();
			}

			if (isCancelled())
				return false;
		}
		return true;
	}

	/**
	 * Runs on the UI thread: it closes whichever dialog is current, shows the outcome and then
	 * notifies the listener. A recorded error lengthens the toast and gets a blank-line prefix,
	 * but only the failure toast includes its text.
	 */
	@Override
	protected void onPostExecute(Boolean result)
	{
		Log.i(LOG_TAG, "onPostExecute: " + result.toString() + " " + mCadError);

		if (mProgress.isShowing())
			mProgress.dismiss();

		// The toast becomes long only when an error message exists.
		int duration = Toast.LENGTH_SHORT;

		if (mCadError != "")
		{
			duration = Toast.LENGTH_LONG;
			mCadError = "\n\n" + mCadError;
		}

		if (result)
		{
			if (mTipoDescarga == 4)
			{
				Toast.makeText(mCtx, mCtx.getString(R.string.envio_estadisticas_ok), duration)
						.show();
			}
			else
			{
				Toast.makeText(mCtx, mCtx.getString(R.string.toast_recep_ok), duration).show();

			}
		}
		else
		{
			Toast.makeText(mCtx, mCtx.getString(R.string.toast_recep_err) + "\n\n" + mCadError,
					duration).show();
		}

		if (mEventoFinRecepcion != null)
			mEventoFinRecepcion.finRecepcionDatos(result);
	}

	/**
	 * Reports each uploaded statistics file in the dialog message.
	 */
	@Override
	public void ficheroEnviado(String nombreFichero)
	{
		publishProgress(String.format("Fichero %s enviado.", nombreFichero));
	}
}
