/*
 * Builds the preference screen that styles the menu ("Carta"). onCreate creates a "Carta" styles
 * folder with hidden subfolders for the background image, back icon, forward icon and footer
 * image, then loads the preference XML and lets controlesCarta wire it. Each launcher entry
 * commits its own marker under "lastPreferenceClicked" in the default SharedPreferences before it
 * starts ChooseBgActivity or ChooseTypeFont for a result. onActivityResult reads that marker back
 * to choose which preference keys get the returned image paths, background settings or text
 * settings, and onStart uses it to refresh the background entry's summary. onDestroy writes the
 * shared preferences out to PREFERENCIASGLOBALES.xml under App.SETTINGS_PATH.
 */
package com.privaro.cartaelectronica;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;

import com.privaro.cartaelectronica.utilidades.BdpDirectoryUtils;
import com.privaro.cartaelectronica.utilidades.FileUtils;

import java.io.File;

public class PreferenceActivityCarta extends PreferenceActivity
{
	/**
	 * The same code is used for every child activity, and onActivityResult never compares it;
	 * results are told apart only by the "activityChildren" and "action" extras and by the stored
	 * "lastPreferenceClicked" marker.
	 */
	protected static final int REQUEST_CODE=10; // Codigo para startActivityForResult.
	/**
	 * The "Carta" folder inside the styles path, created in onCreate; the four hidden folders
	 * below are built from its absolute path.
	 */
	protected File carpetaEstilosCarta;
	protected File carpetaEstilos;
	/**
	 * Folder handed to ChooseBgActivity as SRC_GUARDAR_IMAGEN for the menu background;
	 * llamarTypeFontActivity takes the first file it lists as the preview background.
	 */
	protected File carpetaBGCarta;

	/**
	 * Folders for the back icon, forward icon and footer image, each passed as SRC_GUARDAR_IMAGEN
	 * by its own launcher.
	 */
	protected File carpetaIconoAtras;
	protected File carpetaIconoAdelante;
	protected File carpetaFooterPage;
	/**
	 * Assigned only in onStart, yet read by the click handlers, onActivityResult and
	 * llamarTypeFontActivity, so all of them rely on onStart having run first.
	 */
	private SharedPreferences sharedPref;
	protected String rutaAbsolutaCarpetaEstilos;
	protected String rutaEstilosCarta;	
	BdpDirectoryUtils BDPDirectoryUtilsObj;
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
        super.onCreate(savedInstanceState);
        
        // The steps run in order because each folder is derived from the one before it. With a
        // styles path of /x/styles, the menu folder is /x/styles/Carta and the background folder
        // is /x/styles/Carta/.backgroundImage.
        BDPDirectoryUtilsObj=new BdpDirectoryUtils();
        
        carpetaEstilos=BDPDirectoryUtilsObj.getStylesPath();
        rutaAbsolutaCarpetaEstilos=carpetaEstilos.getAbsolutePath();
        rutaEstilosCarta=rutaAbsolutaCarpetaEstilos+File.separator+"Carta";
        carpetaEstilosCarta=BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(rutaEstilosCarta);
        carpetaBGCarta=BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(carpetaEstilosCarta.getAbsolutePath()+File.separator+".backgroundImage");
        carpetaIconoAtras=BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(carpetaEstilosCarta.getAbsolutePath()+File.separator+".backIcon");
        carpetaIconoAdelante=BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(carpetaEstilosCarta.getAbsolutePath()+File.separator+".forwardIcon");
        carpetaFooterPage=BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(carpetaEstilosCarta.getAbsolutePath()+File.separator+".footerPage");
        
        // The XML must be inflated before controlesCarta runs, because every entry it wires is
        // looked up with findPreference by key.
        addPreferencesFromResource(R.xml.preferences_carta);
		controlesCarta();
	}

	@Override
	protected void onStart()
	{
	    super.onStart();
		// Reloaded on each start, so values committed while a child activity was open are read
		// here.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); // Carga preferencias generales.
		String lastPreferenceClicked = sharedPref.getString("lastPreferenceClicked", "default"); // Carga del nombre del último cuadro de preferencia pulsado.
		CharSequence frase = null;
		Preference preference = null;
		
		// Only the background launcher gets a new summary. For any other marker, preference stays
		// null and no summary changes.
		if (lastPreferenceClicked.equals("BgCarta"))
		{			
			FileUtils FileUtilsObj=new FileUtils(); // Utilidades de archivos.
			preference = findPreference("LanzadorActivityChooseBgImageCarta");
			
			String rutaImagen = sharedPref.getString("rutaImagen_Carta", "default"); // Variable que carga ruta de la imagen seleccionada.
			File imageFile=new File (rutaImagen); // Objeto archivo con la imagen seleccionada.
			String nombreImagen = FileUtilsObj.getFileName(imageFile); // Nombre del archivo extraído del objeto archivo.
			String texto_cuadro_imagen = "Imagen escogida: "+nombreImagen;
			// If "rutaImagen_Carta" was never saved, the path is the fallback "default". When the
			// extracted name equals "default", the summary invites the user to pick an image;
			// otherwise it reads "Imagen escogida: " followed by the file name.
			frase = nombreImagen.equals("default")?"Haz click aquí para escoger una imagen de la galería":texto_cuadro_imagen; // Variable de la frase que se usará como subtítulo de la preferencia seleccionada.
		}
	
		if (preference!=null){
			preference.setSummary(frase); // Se define la frase como el subtítulo de la preferencia.
		}
	}

	@Override
    protected void onDestroy()
	{		
		// Any earlier export at this path is deleted first, and then the same path is handed to
		// App.saveSharedPreferencesToFile, all before super.onDestroy runs.
		File PREFERENCIASGLOBALES=new File (App.SETTINGS_PATH.getAbsolutePath()+File.separator+"PREFERENCIASGLOBALES.xml");
		if (PREFERENCIASGLOBALES.exists()){
			PREFERENCIASGLOBALES.delete();
		}		
		App.saveSharedPreferencesToFile(PREFERENCIASGLOBALES);
        super.onDestroy();
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Both extras are read before any branching. A child that returns "voidReturn" as its
		// action causes nothing to be stored in either block below.
		String activityChildren=data.getStringExtra("activityChildren").toString(); 
		String action = data.getStringExtra("action");
		SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit(); // Objeto para editar las preferencias globales.
		// This is the marker the launcher committed just before starting the child, so it names
		// the entry that produced this result.
		String lastPreferenceClicked = sharedPref.getString("lastPreferenceClicked", "default"); // Carga de nombre del cuadro de preferencia última pulsado.
		
		if(!action.equals("voidReturn")){
			
			if (activityChildren!=null && activityChildren.equals("ChooseImageActivity"))
			{	
				// The background entry uses the fixed suffix "_Carta". Every other entry uses its
				// marker as the suffix; for example, the back icon result goes to
				// "rutaImagen_LanzadorActivityChooseImageBackIcon".
				if (lastPreferenceClicked.equals("BgCarta"))
				{
					if (action!=null && action.equals("changeImage"))
					{
						String rutaImagen = data.getStringExtra("rutaImagen"); // Ruta absoluta de la imagen escogida.
            	    	String rutaImagenBG = data.getStringExtra("rutaImagenBG"); // Ruta absoluta del fondo de la imagen escogida
        	    		prefEditor.putString("rutaImagen_Carta", rutaImagen.toString()); // Guardar la nueva ruta en las preferencias globales
        	    		prefEditor.putString("rutaImagenBG_Carta", rutaImagenBG.toString());
        	    		// The name of the child that answered is also kept in the shared
        	    		// preferences.
        	    		prefEditor.putString("activityChildren", activityChildren);
					}
					// Alignment, colour and mode are saved even when the action is not
					// "changeImage". A background colour or mode change with no new image is still
					// kept. The defaults CENTER, white and 3 must match those in the BgCarta launcher
					// and in llamarTypeFontActivity.
					prefEditor.putInt("GRAVITY_TYPE_Carta", data.getIntExtra("GRAVITY_TYPE", Gravity.CENTER)); // se guarda en el SharedPreferences los datos del alineamiento de la imagen
					prefEditor.putInt("intBgColorSelected_Carta", data.getIntExtra("intBgColorSelected", Color.parseColor("#FFFFFF"))); // se guarda el color de fondo escogido
					prefEditor.putInt("bgModeChoosed_Carta", data.getIntExtra("bgModeChoosed", 3)); // se guarda el modo de fondo de la imagen escogida.
				}
				else
				{
					// Icon and footer results store only their two paths, with no alignment,
					// colour or mode. Their launchers pass "limitarAplicacion" and none of the
					// background settings.
					if (action!=null && action.equals("changeImage"))
					{
						String rutaImagen = data.getStringExtra("rutaImagen"); // Ruta absoluta de la imagen escogida.
            	    	String rutaImagenBG = data.getStringExtra("rutaImagenBG"); // Ruta absoluta del fondo de la imagen escogida
        	    		prefEditor.putString("rutaImagen_"+lastPreferenceClicked, rutaImagen.toString()); // Guardar la nueva ruta en las preferencias globales
        	    		prefEditor.putString("rutaImagenBG_"+lastPreferenceClicked, rutaImagenBG.toString());
        	    		prefEditor.putString("activityChildren", activityChildren);
					}
				}
				// Runs for every ChooseImageActivity result that is not "voidReturn", even with no
				// new image. commit writes synchronously, so the values are stored before
				// App.guardarPreferenciasGlobales is called.
				prefEditor.commit(); // Se cierra el proceso de edición de las preferencias compartidas
				App.guardarPreferenciasGlobales();
			}
		}
		
			// A second, independent check for font results. It reuses the same editor and
			// therefore commits separately inside its own branch.
			if (!action.equals("voidReturn"))
			{
				// Text settings are keyed by the entry's marker; for example, the price entry
				// saves "fontFamilyFontSrc_TfPreciosProductosCarta",
				// "fontSize_TfPreciosProductosCarta" and "textColor_TfPreciosProductosCarta".
				if (activityChildren!=null && activityChildren.equals("ChooseTypeFontActivity"))
				{
					if (action!=null && action.equals("saveTextConfig"))
					{
						String fontFamilyFontSrc = data.getStringExtra("fontFamilyFontSrc"); // Ruta de la fuente escogida.
            	    	// The fallbacks 12f and black are the same as those llamarTypeFontActivity
            	    	// sends, so a missing extra stores the value the chooser was opened with
            	    	// by default.
            	    	float fontSize = data.getFloatExtra("fontSize",12f); // Tamaño de la fuente escogida.
            	    	int textColor = data.getIntExtra("textColor",Color.parseColor("#000000"));
        	    		prefEditor.putString("fontFamilyFontSrc_"+lastPreferenceClicked, fontFamilyFontSrc.toString()); // Guardar la configuración del texto en las preferencias globales
        	    		prefEditor.putFloat("fontSize_"+lastPreferenceClicked, fontSize);
        	    		prefEditor.putInt("textColor_"+lastPreferenceClicked, textColor);
        	    		prefEditor.commit();
        	    		App.guardarPreferenciasGlobales();
        	    		
					}
				}
			}
		
	}

	/**
	 * Wires the whole screen: it sets the initial enabled state and titles from the saved checkbox
	 * values, then adds change listeners that keep them in sync, then adds click listeners that
	 * start the choosers.
	 */
	private void controlesCarta()
	{
		// Every key here must match one declared in preferences_carta.xml; the casts assume the
		// declared types are CheckBox and PreferenceScreen entries.
		final CheckBoxPreference habilitarEstilosPersonalizadosCarta=(CheckBoxPreference) findPreference("habilitarEstilosPersonalizadosCarta");
		final Preference EscogerImagenBgCarta=findPreference("LanzadorActivityChooseBgImageCarta");
		
		final Preference LanzadorActivityChooseTypeFontDepNameCarta=findPreference("LanzadorActivityChooseTypeFontDepNameCarta");
		final Preference LanzadorActivityChooseTypeFontProductNameCarta=findPreference("LanzadorActivityChooseTypeFontProductNameCarta");
		final Preference LanzadorActivityChooseTypeFontProductDescriptionCarta=findPreference("LanzadorActivityChooseTypeFontProductDescriptionCarta");
		final Preference LanzadorActivityChooseTypeFontPriceCarta=findPreference("LanzadorActivityChooseTypeFontPriceCarta");
		
		final CheckBoxPreference ChPrInicAntActiveIcon=(CheckBoxPreference) findPreference("ChPrInicAntActiveIcon");
		final CheckBoxPreference ChPrInicAntActivarNombreDept=(CheckBoxPreference) findPreference("ChPrInicAntActivarNombreDept");
		final CheckBoxPreference ChPrInicSiguActiveIcon=(CheckBoxPreference) findPreference("ChPrInicSiguActiveIcon");
		final CheckBoxPreference ChPrInicSiguActivarNombreDept=(CheckBoxPreference) findPreference("ChPrInicSiguActivarNombreDept");
		final CheckBoxPreference ChPrActiveFooterPage=(CheckBoxPreference) findPreference("ChPrActiveFooterPage");
		

		final Preference LanzadorActivityChooseImageBackIcon=findPreference("LanzadorActivityChooseImageBackIcon");
		final Preference LanzadorActivityChooseTypeFontNombreDeptAnt=findPreference("LanzadorActivityChooseTypeFontNombreDeptAnt");
		final Preference LanzadorActivityChooseImageForwardIcon=findPreference("LanzadorActivityChooseImageForwardIcon");
		final Preference LanzadorActivityChooseTypeFontNombreDeptSigu=findPreference("LanzadorActivityChooseTypeFontNombreDeptSigu");
		final Preference LanzadorActivityChooseImageFooterPage=findPreference("LanzadorActivityChooseImageFooterPage");
		
		final PreferenceScreen PSIndicDeptAnt=(PreferenceScreen) findPreference("PSIndicDeptAnt");
		final PreferenceScreen PSIndicDeptSigu=(PreferenceScreen) findPreference("PSIndicDeptSigu");
		final PreferenceScreen PSPieDePagina=(PreferenceScreen) findPreference("PSPieDePagina");
		

		
		// The master checkbox gates the background launcher, the four menu text launchers and the
		// three nested screens. The screen therefore opens in a state that matches the saved
		// value.
		EscogerImagenBgCarta.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		LanzadorActivityChooseTypeFontDepNameCarta.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		LanzadorActivityChooseTypeFontProductNameCarta.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		LanzadorActivityChooseTypeFontProductDescriptionCarta.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		LanzadorActivityChooseTypeFontPriceCarta.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		
		// The footer launcher depends on its own checkbox, while the footer screen that holds it
		// depends on the master checkbox.
		LanzadorActivityChooseImageFooterPage.setEnabled(ChPrActiveFooterPage.isChecked());
		
		PSPieDePagina.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		PSIndicDeptSigu.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		PSIndicDeptAnt.setEnabled(habilitarEstilosPersonalizadosCarta.isChecked());
		
		// The title names the action a tap would take: "Desactivar" while checked and "Activar"
		// while unchecked.
		CharSequence frase = habilitarEstilosPersonalizadosCarta.isChecked()?"Desactivar estilos personalizados":"Activar estilos personalizados";
		habilitarEstilosPersonalizadosCarta.setTitle(frase);

		
		habilitarEstilosPersonalizadosCarta.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
            public boolean onPreferenceChange(Preference preference,Object newValue) 
            {
            	// The listener runs before the new value is stored, so it reads newValue instead
            	// of isChecked(). The Boolean arrives as an Object and is turned back into a
            	// boolean through its text.
            	boolean habilitado=Boolean.valueOf(newValue.toString());
            	
            	EscogerImagenBgCarta.setEnabled(habilitado);
            	
            	LanzadorActivityChooseTypeFontDepNameCarta.setEnabled(habilitado);
            	LanzadorActivityChooseTypeFontProductNameCarta.setEnabled(habilitado);
            	LanzadorActivityChooseTypeFontProductDescriptionCarta.setEnabled(habilitado);
            	LanzadorActivityChooseTypeFontPriceCarta.setEnabled(habilitado);
            	
            	PSIndicDeptAnt.setEnabled(habilitado);
            	PSIndicDeptSigu.setEnabled(habilitado);
            	PSPieDePagina.setEnabled(habilitado);
            	
            	CharSequence frase = habilitado?"Desactivar estilos personalizados":"Activar estilos personalizados";
        		habilitarEstilosPersonalizadosCarta.setTitle(frase);
            	
            	
            	// Returning true lets the checkbox keep the new value; false would reject the
            	// change.
            	return true;
            }
		});
		
		EscogerImagenBgCarta.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				// "BgCarta" is the marker that onStart and onActivityResult compare against. It is
				// committed before the child starts so that it is stored when the result comes
				// back.
				prefEditor.putString("lastPreferenceClicked", "BgCarta");
				prefEditor.commit();
				
				Intent i = new Intent(PreferenceActivityCarta.this, ChooseBgActivity.class);
				// The chooser receives the save folder and the currently saved alignment, colour
				// and mode, using the same defaults onActivityResult applies: CENTER, white and 3.
				i.putExtra("SRC_GUARDAR_IMAGEN", carpetaBGCarta.getAbsolutePath());
				i.putExtra("GRAVITY_TYPE", sharedPref.getInt("GRAVITY_TYPE_Carta",Gravity.CENTER));
				i.putExtra("intBgColorSelected", sharedPref.getInt("intBgColorSelected_Carta",Color.parseColor("#FFFFFF")));
				i.putExtra("bgModeChoosed", sharedPref.getInt("bgModeChoosed_Carta",3));
				startActivityForResult(i,REQUEST_CODE);
				return true;
			}
		});
		
		LanzadorActivityChooseTypeFontDepNameCarta.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference) 
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				// The marker also serves as the key suffix for the text settings that
				// llamarTypeFontActivity reads and onActivityResult writes.
				String lastPreferenceClicked="TfNombreDepartamentosCarta";
				prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
				prefEditor.commit();
				llamarTypeFontActivity(lastPreferenceClicked);
				return true;
			}
		});
		
		
		LanzadorActivityChooseTypeFontProductNameCarta.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference) 
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				String lastPreferenceClicked="TfNombreProductosCarta";
				prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
				prefEditor.commit();
				llamarTypeFontActivity(lastPreferenceClicked);
				return true;
			}
		});
		
		LanzadorActivityChooseTypeFontProductDescriptionCarta.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference) 
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				String lastPreferenceClicked="TfDescripcionProductosCarta";
				prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
				prefEditor.commit();
				llamarTypeFontActivity(lastPreferenceClicked);
				return true;
			}
		});
		
		LanzadorActivityChooseTypeFontPriceCarta.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference) 
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				String lastPreferenceClicked="TfPreciosProductosCarta";
				prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
				prefEditor.commit();
				llamarTypeFontActivity(lastPreferenceClicked);
				return true;
			}
		});
		
		
		
		// Each icon or department-name launcher follows only its own checkbox, set here from the
		// saved value and updated by the listeners below.
		LanzadorActivityChooseImageBackIcon.setEnabled(ChPrInicAntActiveIcon.isChecked());
		LanzadorActivityChooseTypeFontNombreDeptAnt.setEnabled(ChPrInicAntActivarNombreDept.isChecked());
		LanzadorActivityChooseImageForwardIcon.setEnabled(ChPrInicSiguActiveIcon.isChecked());
		LanzadorActivityChooseTypeFontNombreDeptSigu.setEnabled(ChPrInicSiguActivarNombreDept.isChecked());

		// The local frase from the master title is reused for each checkbox's starting title.
		frase = ChPrInicAntActiveIcon.isChecked()?"Desactivar icono":"Activar icono";
		ChPrInicAntActiveIcon.setTitle(frase);
		ChPrInicAntActiveIcon.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
            public boolean onPreferenceChange(Preference preference,Object newValue) 
            {
            	boolean habilitado=Boolean.valueOf(newValue.toString());
            	
                CharSequence frase = habilitado?"Desactivar icono":"Activar icono";
                LanzadorActivityChooseImageBackIcon.setEnabled(habilitado);
                ChPrInicAntActiveIcon.setTitle(frase);            	
            	return true;
            }
		});
		
		frase = ChPrInicAntActivarNombreDept.isChecked()?"Desactivar nombre del departamento anterior":"Activar nombre del departamento anterior";
		ChPrInicAntActivarNombreDept.setTitle(frase);
		ChPrInicAntActivarNombreDept.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
            public boolean onPreferenceChange(Preference preference,Object newValue) 
            {
            	boolean habilitado=Boolean.valueOf(newValue.toString());
            	
                CharSequence frase = habilitado?"Desactivar nombre del departamento anterior":"Activar nombre del departamento anterior";
                LanzadorActivityChooseTypeFontNombreDeptAnt.setEnabled(habilitado);
                ChPrInicAntActivarNombreDept.setTitle(frase);            	
            	return true;
            }
		});
		
		frase = ChPrInicSiguActiveIcon.isChecked()?"Desactivar icono":"Activar icono";
		ChPrInicSiguActiveIcon.setTitle(frase);
		ChPrInicSiguActiveIcon.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
            public boolean onPreferenceChange(Preference preference,Object newValue) 
            {
            	boolean habilitado=Boolean.valueOf(newValue.toString());
            	
                CharSequence frase = habilitado?"Desactivar icono":"Activar icono";
                LanzadorActivityChooseImageForwardIcon.setEnabled(habilitado);
                ChPrInicSiguActiveIcon.setTitle(frase);            	
            	return true;
            }
		});
		
		frase = ChPrInicSiguActivarNombreDept.isChecked()?"Desactivar nombre del departamento siguiente":"Activar nombre del departamento siguiente";
		ChPrInicSiguActivarNombreDept.setTitle(frase);
		ChPrInicSiguActivarNombreDept.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
            public boolean onPreferenceChange(Preference preference,Object newValue) 
            {
            	boolean habilitado=Boolean.valueOf(newValue.toString());
            	
                CharSequence frase = habilitado?"Desactivar nombre del departamento siguiente":"Activar nombre del departamento siguiente";
                LanzadorActivityChooseTypeFontNombreDeptSigu.setEnabled(habilitado);
                ChPrInicSiguActivarNombreDept.setTitle(frase);            	
            	return true;
            }
		});
		
		frase = ChPrActiveFooterPage.isChecked()?"Desactivar imagen de pie de página":"Activar imagen de pie de página";
		ChPrActiveFooterPage.setTitle(frase);
		ChPrActiveFooterPage.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
            public boolean onPreferenceChange(Preference preference,Object newValue) 
            {
            	boolean habilitado=Boolean.valueOf(newValue.toString());
            	
                CharSequence frase = habilitado?"Desactivar imagen de pie de página":"Activar imagen de pie de página";
                LanzadorActivityChooseImageFooterPage.setEnabled(habilitado);
                ChPrActiveFooterPage.setTitle(frase);            	
            	return true;
            }
		});
		
		

		
		
		LanzadorActivityChooseImageBackIcon.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				// The marker is the launcher's own key, and onActivityResult appends it to
				// "rutaImagen_" and "rutaImagenBG_" when the image comes back.
				prefEditor.putString("lastPreferenceClicked", "LanzadorActivityChooseImageBackIcon");
				prefEditor.commit();
				
				Intent i = new Intent(PreferenceActivityCarta.this, ChooseBgActivity.class);
				i.putExtra("SRC_GUARDAR_IMAGEN", carpetaIconoAtras.getAbsolutePath());
				// Only the two icon launchers and the footer launcher pass "limitarAplicacion";
				// the background launcher passes the alignment, colour and mode instead.
				i.putExtra("limitarAplicacion", true);
				startActivityForResult(i,REQUEST_CODE);
				return true;
			}
		});
		

		LanzadorActivityChooseImageForwardIcon.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				prefEditor.putString("lastPreferenceClicked", "LanzadorActivityChooseImageForwardIcon");
				prefEditor.commit();
				
				Intent i = new Intent(PreferenceActivityCarta.this, ChooseBgActivity.class);
				i.putExtra("SRC_GUARDAR_IMAGEN", carpetaIconoAdelante.getAbsolutePath());
				i.putExtra("limitarAplicacion", true);
				startActivityForResult(i,REQUEST_CODE);
				return true;
			}
		});
		

		LanzadorActivityChooseTypeFontNombreDeptAnt.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference) 
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				// Unlike the four menu text entries, these two use the launcher key itself as the
				// marker and therefore as the key suffix for their text settings.
				String lastPreferenceClicked="LanzadorActivityChooseTypeFontNombreDeptAnt";
				prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
				prefEditor.commit();
				llamarTypeFontActivity(lastPreferenceClicked);
				return true;
			}
		});
		
		LanzadorActivityChooseTypeFontNombreDeptSigu.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference) 
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				String lastPreferenceClicked="LanzadorActivityChooseTypeFontNombreDeptSigu";
				prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
				prefEditor.commit();
				llamarTypeFontActivity(lastPreferenceClicked);
				return true;
			}
		});
		
		LanzadorActivityChooseImageFooterPage.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				prefEditor.putString("lastPreferenceClicked", "LanzadorActivityChooseImageFooterPage");
				prefEditor.commit();
				
				Intent i = new Intent(PreferenceActivityCarta.this, ChooseBgActivity.class);
				i.putExtra("SRC_GUARDAR_IMAGEN", carpetaFooterPage.getAbsolutePath());
				i.putExtra("limitarAplicacion", true);
				startActivityForResult(i,REQUEST_CODE);
				return true;
			}
		});
		
		
	}

	/**
	 * Opens the font chooser with a preview context built from the saved menu background settings
	 * and the saved text settings of the given entry. Its result is stored only when
	 * activityChildren is "ChooseTypeFontActivity" and action is "saveTextConfig".
	 */
	public void llamarTypeFontActivity(String lastPreferenceClicked)
	{
		Intent i = new Intent(PreferenceActivityCarta.this, ChooseTypeFont.class);
		String nombreImagen;
		// Only the first listed name is used. If the folder holds "fondo.png", imagenFondo becomes
		// the folder path plus "/fondo.png"; an empty folder sends "default".
		String[] ficherosEnCarpeta = carpetaBGCarta.list();
		if (ficherosEnCarpeta.length>0){
			nombreImagen=ficherosEnCarpeta[0];
		}else{
			nombreImagen="default";
		}
		
		i.putExtra("imagenFondo",nombreImagen.equals("default")?"default":carpetaBGCarta.getAbsolutePath()+File.separator+nombreImagen); 
		i.putExtra("GRAVITY_TYPE",sharedPref.getInt("GRAVITY_TYPE_Carta",Gravity.CENTER));
		i.putExtra("intBgColorSelected", sharedPref.getInt("intBgColorSelected_Carta",Color.parseColor("#FFFFFF")));
		i.putExtra("bgModeChoosed", sharedPref.getInt("bgModeChoosed_Carta",3));
		// These keys match the ones onActivityResult writes for the same suffix, so reopening the
		// chooser shows the last saved font, size and colour, or "default", 12f and black.
		i.putExtra("fontFamilyFontSrc", sharedPref.getString("fontFamilyFontSrc_"+lastPreferenceClicked,"default"));
		i.putExtra("fontSize", sharedPref.getFloat("fontSize_"+lastPreferenceClicked,12f));
		i.putExtra("textColor", sharedPref.getInt("textColor_"+lastPreferenceClicked,Color.parseColor("#000000")));			
		
		startActivityForResult(i,REQUEST_CODE);
	}

	
}
