/*
 * Fills the database with sample departments, articles and comments on a background thread while a
 * progress dialog shows each stage. doInBackground runs the three creation methods in sequence and
 * skips each one once the task is cancelled. Each method stores its rows through static
 * CartaProvider calls using the shared context. Texts for the other language fields come from
 * desordenar, which shuffles a source string's letters. Articles are spread seven per department
 * over departments 1 to 7, matching the seven departments created first.
 */
package com.privaro.cartaelectronica.datos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Random;

public class DatosDePrueba extends	
	AsyncTask<Void, String, Boolean> {

	private static final String LOG_TAG = "DatosPruebaAsyncTask";

	/**
	 * Used both for the CartaProvider calls on the background thread and for the final Toast.
	 */
	private Context mCtx;
	/**
	 * The caller supplies this dialog; the task sets its message, shows it and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog mProgress;
	
	public DatosDePrueba(Context ctx, ProgressDialog progress) {
		mCtx = ctx;
		mProgress = progress;
	}
	
	@Override
	protected void onPreExecute() {
		Log.i(LOG_TAG, "onPreExecute");
		mProgress.setMessage("Creando datos de prueba...");
		mProgress.setCancelable(true);
		// Cancelling the dialog cancels the task with interruption, so the isCancelled checks in
		// doInBackground skip the remaining stages.
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						DatosDePrueba.this.cancel(true);
					}});
		mProgress.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		Log.i(LOG_TAG, "doInBackground");
		// Stays false only if cancellation comes before the article stage starts; once articles
		// are created it is true even if comments are skipped.
		Boolean result = false;
		publishProgress("Inciando el proceso...");
		// Each stage checks isCancelled only before it starts, so a stage that is already running
		// finishes its whole loop.
		if (!isCancelled()) {
			publishProgress("Creando departamentos...");
			this.crearDepartamentos();
			publishProgress("Departamentos creados.");
		}
		if (!isCancelled()) {
			publishProgress("Departamentos creados. Creando artículos...");
			this.crearArticulos();
			publishProgress("Articulos creados.");
			result = true;
		}
		if (!isCancelled()) {
			publishProgress("Articulos creados. "
					+ "Creando comentarios...");
			this.crearComentarios();
			publishProgress("Comentarios creados.");
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		Log.i(LOG_TAG, "onProgressUpdate: " + values[0]);
		// Only the first published string becomes the dialog message.
		mProgress.setMessage(values[0]); 
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		Log.i(LOG_TAG, "onPostExecute: " + result.toString());
		// Runs only when the task was not cancelled, because a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute.
		if (mProgress.isShowing()){
        	mProgress.dismiss();
        }
		if (result) {
			Toast.makeText(mCtx, "Datos de prueba creados",
        			Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCancelled() {
		Log.i(LOG_TAG, "onCancelled");
		this.cancel(true);
	}

	
	/**
	 * Creates seven departments with codes 1 to 7. Here even the first language text is a shuffle,
	 * and the other three are reshuffles of it, so no stored name reads as the source word.
	 */
	public void crearDepartamentos() {
		String nombres[] = {	
				"Entrantes",
				"Pastas y arroces",
				"Carnes",
				"Pescados",
				"Especialidades",
				"Postres",
				"Vinos"
		};
		
		String descl1, descl2, descl3, descl4;
		
		int codigo;
		for (int i=0; i < nombres.length; i++) {
			descl1 = nombres[i];
			descl1 = DatosDePrueba.desordenar(descl1);
			descl2 = DatosDePrueba.desordenar(descl1);
			descl3 = DatosDePrueba.desordenar(descl1);
			descl4 = DatosDePrueba.desordenar(descl1);
			codigo = i+1;
			
			CartaProvider.crearDepartamento(mCtx,
					codigo, descl1, descl2, descl3, descl4,
					"", 0L);
		}
	}
	
	// Devuelve los caracteres de la cadena en orden aleatorio, con el primero en mayúscula
	private static String desordenar(String cadena) {
		// Builds the result by repeatedly removing a random character from what remains, so the
		// length is kept and each character is used once; an empty input returns an empty string.
		String resultado = "";
		int i;
		char caracter;
		String paracat;

		while (cadena.length() != 0) {
			// Math.random is below 1, so the index always falls between 0 and length minus 1.
			i = (int) Math
					.floor(Math.random() * cadena.length());
			caracter = cadena.charAt(i);
			cadena = cadena.substring(0, i)
					+ cadena.substring(i + 1);
			paracat = "";
			paracat += caracter;
			// Only the first appended character is upper-cased, so Carnes might become Nsrcea.
			if (TextUtils.isEmpty(resultado)) {
				paracat = paracat.toUpperCase();
			} else {
				paracat = paracat.toLowerCase();
			}
			resultado += paracat;
		}

		return resultado;
	}

	public void crearArticulos() {
		
				
		// Forty-nine names give seven articles to each of the seven departments.
		String nombres[] = new String[49];
		
		nombres[0] = "Ensalada de queso de cabra";
		nombres[1] = "Sopa de cebolla";
		nombres[2] = "Cóctel de gambas";
		nombres[3] = "Crema de calabaza con foie";
		nombres[4] = "Carpacho de gazpaccio";
		nombres[5] = "Guisantes de abuela salteada";
		nombres[6] = "Esqueixada de bacalado";
		
		nombres[7] = "Gnocci ripieni spinacci cinque formaggi";
		nombres[8] = "Canelones de las sobras de ayer";
		nombres[9] = "Arroz frito tres delicias";
		nombres[10] = "Tortelloni de peres de Puigcerdà i formatge de Meranges";
		nombres[11] = "Macarrones a la boloñesa";
		nombres[12] = "Risotto de ceps con trufa negra";
		nombres[13] = "Arroz chino transgénico multivitamínico";

		nombres[14] = "Botifarra amb seques";
		nombres[15] = "Mitjanes de xai amb guarnició";
		nombres[16] = "Albóndigas de almóndiga";
		nombres[17] = "Rabo de toro en su salsa";
		nombres[18] = "Tiró amb naps de Talltendre";
		nombres[19] = "Magret de pato Donald";
		nombres[20] = "Confit de tío Gilito";
		
		nombres[21] = "Brandada de capellá";
		nombres[22] = "Carpa del lago al estilo moldavo";
		nombres[23] = "Tronco de vieira asada con verduras";
		nombres[24] = "Ragout de cigalas con espárragos verdes";
		nombres[25] = "Terrina de salmón ahumado y anchoas";
		nombres[26] = "Filete de atún rojo al balsámico";
		nombres[27] = "Erizos de mar";
		
		nombres[28] = 
			"Espuma de patata hervida con judías verdes esferificadas";
			
		nombres[29] = "Carpaccio de trufa negra con vieiras y ceps";
		
		nombres[30] = "Huevos estrellados con jamón ibérico";

		nombres[31] = "Arrós caldós amb llamántol";
		nombres[32] = "Xató de Sitges";
		nombres[33] = "Trinxat de la Cerdanya";
		nombres[34] = "Ous ferrats amb patates fregides";
		nombres[35] = "Couland de xocolata de régim amb nata i gelat de vainilla";
		nombres[36] = "Profiterols de nata amb xocolata desfeta, també de régim";
		nombres[37] = "Tófones del Galvalejoh";
		nombres[38] = "Vieneta, antes conocida como contessa";
		nombres[39] = "Danet, antes conocidas como natillas";
		nombres[40] = "Tarta de manzana";
		nombres[41] = "Si la endivia fuera piña";

		nombres[42] = "Costers del Querol";
		nombres[43] = "Portell blanc de blancs";
		nombres[44] = "Útim negre";
		nombres[45] = "Pago de Carraovejas";
		nombres[46] = "Pago de los capellanes";
		nombres[47] = "Berroia Txakolina Hondarrabi Zuri";
		nombres[48] = "Grüner Veltliner Hiedler \"Thal\"";

		String descripciones[] = {
				"Ensalada de bolsa con tomates cherry del Bon Preu",
				
				"Lorem ipsum dolor sit amet, consectetur adipiscing " +
				"elit.",
				
				"Vestibulum hendrerit dui sit amet lorem convallis " 
				+ "eget cursus risus luctus.",
				
				"Donec risus orci, facilisis eu mollis vitae, commodo " 
				+ "nec erat.",
				
				"Morbi placerat faucibus arcu vitae hendrerit. In " 
				+ "lorem nunc, imperdiet non tincidunt sit amet, " 
				+ "commodo eget est.",
				
				"Fusce vulputate arcu at lectus ullamcorper et " 
				+ "pharetra lacus volutpat."
		};
		
		String descl1, descl2, descl3, descl4;
		String descampl1, descampl2, descampl3, descampl4;
		String descextl1, descextl2, descextl3, descextl4;
		int codigo, departamento;
		float precio;
		String imagen;
		long imagenlen;
		Random mRnd = new Random();
		for (int i=0; i < nombres.length; i++) {
			// Descripción corta
			descl1 = nombres[i];
			// The first language keeps the readable name, and the other three are shuffles of it.
			descl2 = DatosDePrueba.desordenar(descl1);
			descl3 = DatosDePrueba.desordenar(descl1);
			descl4 = DatosDePrueba.desordenar(descl1);
			
			// Descripción ampliada
			descampl1 = descripciones[i % descripciones.length];
			// Cycles through the six descriptions by index; for example, article 7 uses
			// descriptions[1].
			descampl2 = DatosDePrueba.desordenar(descampl1);
			descampl3 = DatosDePrueba.desordenar(descampl1);
			descampl4 = DatosDePrueba.desordenar(descampl1);
			
			// Descripción extendida
			descextl1 = descripciones[i % descripciones.length] + " " +
					descripciones[(i+1) % descripciones.length] +
					" " + descripciones[(i+2) % descripciones.length];
			// The extended text joins three consecutive descriptions and wraps around, so i=5 uses
			// entries 5, 0 and 1.
			descextl2 = DatosDePrueba.desordenar(descextl1);
			descextl3 = DatosDePrueba.desordenar(descextl1);
			descextl4 = DatosDePrueba.desordenar(descextl1);
			
			// The vegan note is added after shuffling so it stays readable in all four languages;
			// it goes on indices 0, 4, ..., 48, which is thirteen articles.
			if (i % 4 == 0) {
				descextl1 += " Plato apto para veganos.";
				descextl2 += " Plato apto para veganos.";
				descextl3 += " Plato apto para veganos.";
				descextl4 += " Plato apto para veganos.";
			}
			
			// Article codes run from 1001 to 1049, so they never overlap the department codes 1 to
			// 7.
			codigo = i+1001;
			// Integer division already floors, so i=20 gives 2 and department 3, and index 48
			// gives department 7.
			departamento = ((int) Math.floor(i / 7)) + 1;
			// nextInt(180) yields 0 to 179, so prices range from 10.0 to 27.9 in steps of 0.1; a
			// draw of 57 gives 15.7.
			precio = (mRnd.nextInt(180) + 100) / 10f;
			imagen = "";
			imagenlen = 0;
			
			// Only indices 1 to 3 (codes 1002 to 1004) get an image file name and its byte length;
			// all others keep an empty name and zero.
			switch (i) {
			case 1:
				imagen = "cocacola.bmp";
				imagenlen = 4214;
				break;
			case 2:
				imagen = "tignes.jpg";
				imagenlen = 231705;
				break;
			case 3:
				imagen = "hockey.jpg";
				imagenlen = 934634;
				break;
			}
			
			
			CartaProvider.crearArticulo(mCtx,
					codigo, descl1, descl2, descl3, descl4,
					descampl1, descampl2, descampl3, descampl4,
					descextl1, descextl2, descextl3, descextl4,
					departamento, precio, imagen, imagenlen, 0);
		}
	}

	/**
	 * Creates eleven comments with codes 1 to 11, and all four language texts are shuffled as for
	 * departments.
	 */
	public void crearComentarios() {
		String nombres[] = {
				"Vivo",
				"Poco hecho",
				"Al punto",
				"Muy hecho",
				"Como una piedra",
				"Sin sal",
				"Sin cebolla",
				"Sin ajo",
				"Leche descremada",
				"Leche natural",
				"Con sacarina"
		};
		
		String descl1, descl2, descl3, descl4;
		
		int codigo;
		for (int i=0; i < nombres.length; i++) {
			descl1 = nombres[i];
			descl1 = DatosDePrueba.desordenar(descl1);
			descl2 = DatosDePrueba.desordenar(descl1);
			descl3 = DatosDePrueba.desordenar(descl1);
			descl4 = DatosDePrueba.desordenar(descl1);
			codigo = i+1;
			
			CartaProvider.crearComentario(mCtx,
					codigo, descl1, descl2, descl3, descl4);
		}
	}
}
