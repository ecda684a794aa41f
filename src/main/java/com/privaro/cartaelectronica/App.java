/*
 * Application object that sets up process-wide state on start. It creates the storage directories,
 * keeps the image and settings paths, loads a bundled font, and builds and loads the Preferencias
 * held in Parametros. It then restores the default shared preferences from
 * PREFERENCIASGLOBALES.xml in the settings directory. The static fields are read by the
 * activities, as with IDIOMA choosing the display language. Preferences move between that file and
 * SharedPreferences as one serialized map: saveSharedPreferencesToFile writes it and
 * loadSharedPreferencesFromFile reads it back, accepting only the classes listed in
 * CLASES_PREFERENCIAS.
 */
package com.privaro.cartaelectronica;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaro.cartaelectronica.datos.Preferencias;
import com.privaro.cartaelectronica.utilidades.BdpDirectoryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class App extends Application {

	/**
	 * Language index; AlergenosPorArticuloActivity handles 1 to 4 and treats any other value as 1.
	 */
	public static int IDIOMA					= 1;
	private static final String LOG_TAG			= "App";
	/**
	 * Assigned in onCreate, so getCustomAppContext returns null until the application has been
	 * created.
	 */
	private static Context context;

	// Clases que puede contener el fichero de preferencias generado por saveSharedPreferencesToFile
	private static final Set<String> CLASES_PREFERENCIAS = new HashSet<String>(Arrays.asList(
			"java.util.HashMap",
			"java.util.HashSet",
			"java.lang.String",
			"java.lang.Number",
			"java.lang.Boolean",
			"java.lang.Float",
			"java.lang.Integer",
			"java.lang.Long"));

	public static File PATH_IMG;
	public static File SETTINGS_PATH;
	public static Preferencias Parametros;
	
	// Variable usado para control de cualquier estado que el software tenga 
	// almacenado como variable de instancia
	public int					MESA					= 0;
	
	BdpDirectoryUtils BDPDirUtilsObj;
	public static Typeface FuenteChula;

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.i(LOG_TAG, "onCreate");

		App.context = getApplicationContext();

		BDPDirUtilsObj = new BdpDirectoryUtils();
		// Directories are initialised before their paths are read, and SETTINGS_PATH is needed
		// just below to locate the preferences file.
		BDPDirUtilsObj.inicializarDirectorios();
		PATH_IMG = BDPDirUtilsObj.getPathImg();
		SETTINGS_PATH = BDPDirUtilsObj.getSettingsPath();

		FuenteChula = Typeface.createFromAsset(super.getBaseContext().getAssets(),"fonts/CalligraphyFLF.ttf");
		
		Parametros = new Preferencias(super.getBaseContext());
		Parametros.cargarPreferencias();
		
		File ficheroPreferencias = new File(App.SETTINGS_PATH.getAbsolutePath()+File.separator+"PREFERENCIASGLOBALES.xml");
		// A missing file leaves the current preferences as they are; the boolean result is
		// ignored.
		loadSharedPreferencesFromFile(ficheroPreferencias);
	}
	
	public static Context getCustomAppContext(){
		return App.context;
	}

	/******************************************************************************************************************************
	 * Desde aqui todo con respecto a PREFERENCIAS GLOBALES *
	 ******************************************************************************************************************************/
	
	public static boolean saveSharedPreferencesToFile(File dst) {
	    boolean res = false;
	    ObjectOutputStream output = null;
	    if (dst.exists()){
			dst.delete();	    	
	    }
	    try {
	        // Writes the whole map from getAll() of the default preferences as a single object,
	        // replacing any earlier file. The method returns true only once writing and closing
	        // succeed; I/O errors are printed and give false.
	        output = new ObjectOutputStream(new FileOutputStream(dst));
	        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getCustomAppContext());
	        output.writeObject(pref.getAll());
	        output.close();			

	        res = true;
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }finally{
	    	if (output!=null){
		    	try {
					output.flush();
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	    return res;
	}
	
	public static boolean guardarPreferenciasGlobales(){
		// This is the same file name onCreate reads, so a saved file is restored at the next
		// start.
		File ficheroPreferencias = new File(App.SETTINGS_PATH.getAbsolutePath()+File.separator+"PREFERENCIASGLOBALES.xml");	
		if (ficheroPreferencias.exists()){
			ficheroPreferencias.delete();	    	
	    }
		return App.saveSharedPreferencesToFile(ficheroPreferencias);
	}

	@SuppressWarnings({ "unchecked" })
	private boolean loadSharedPreferencesFromFile(File src) {
	    boolean res = false;
	    ObjectInputStream input = null;
	    if (src.exists()){ 	    	
		    try {
		        // resolveClass is consulted for every class in the stream. A name outside
		        // CLASES_PREFERENCIAS raises InvalidClassException, which the IOException branch
		        // below catches, so the method returns false.
		        input = new ObjectInputStream(new FileInputStream(src)) {
		            @Override
		            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		                if (!CLASES_PREFERENCIAS.contains(desc.getName())) {
		                    throw new InvalidClassException(desc.getName(), "Clase no admitida en preferencias");
		                }
		                return super.resolveClass(desc);
		            }
		        };
		        SharedPreferences.Editor prefEdit = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
		        // clear() only takes effect at commit, so a failed read leaves the stored
		        // preferences unchanged; a successful one replaces every existing entry with the
		        // file's contents.
		        prefEdit.clear();
		        Map<String, ?> entries = (Map<String, ?>) input.readObject();
		        for (Map.Entry<String, ?> entry : entries.entrySet()) {
		            Object v = entry.getValue();
		            String key = entry.getKey();

		            // Only Boolean, Float, Integer, Long and String values are copied; any other
		            // value type in the map, such as a set, is dropped.
		            if(v instanceof Boolean)
		                prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
		            else if(v instanceof Float)
		                prefEdit.putFloat(key, ((Float) v).floatValue());
		            else if(v instanceof Integer)
		                prefEdit.putInt(key, ((Integer) v).intValue());
		            else if(v instanceof Long)
		                prefEdit.putLong(key, ((Long) v).longValue());
		            else if(v instanceof String)
		                prefEdit.putString(key, ((String) v));
		        }
		        // commit writes the edits synchronously before res is set.
		        prefEdit.commit();
		        res = true;
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch (ClassNotFoundException e) {
		        e.printStackTrace();
		    }finally{
		    	if (input!=null){
			    	try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
		    }
	    }
		return res;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		Log.i(LOG_TAG, "onTerminate");

	}

	public static void borrarImagenes(){

		BdpDirectoryUtils BDPDirUtilsObj = new BdpDirectoryUtils();
		BDPDirUtilsObj.borrarImagenes();
	
	}	
	
	/**
	 * Builds a new BdpDirectoryUtils per call and returns its result; any exception it throws
	 * passes to the caller.
	 */
	public static boolean cargarImagen(Context context, String fichero, ImageView img, int maxSize, boolean borrarImgPorDefecto) throws Exception{
		
		BdpDirectoryUtils BDPDirUtilsObj = new BdpDirectoryUtils();
		return BDPDirUtilsObj.cargarImagen(context, fichero, img, maxSize, borrarImgPorDefecto);
	
	}

	public static void setTextViewTypeFont(TextView tv, int color, float size, String fontFamilySRC) {
		// A size of 0 or below keeps the current text size; a positive value is taken in sp.
		if (size>0) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		// The typeface changes only for a path other than null or "default" that names an existing
		// file; the colour is applied in every case.
		if (fontFamilySRC!=null&&!fontFamilySRC.equals("default")){
			File file = new File(fontFamilySRC);
			if(file.exists()) {
				Typeface tf = Typeface.createFromFile(fontFamilySRC);
				tv.setTypeface(tf);
			}
		}
		tv.setTextColor(color);
	}

}
