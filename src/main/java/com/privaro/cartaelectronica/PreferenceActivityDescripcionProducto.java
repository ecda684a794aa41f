/*
 * Preference screen for the product-description style: it makes sure a styles subfolder and a
 * hidden background-image folder exist, loads the preference layout, and lets a checkbox enable
 * four launchers, one for a background picker and three for font pickers. Each launcher records
 * its own key under "lastPreferenceClicked" in the default shared preferences before starting its
 * picker with the same request code. onActivityResult and onStart read that key to decide where
 * returned values and the summary belong. Results are stored under keys suffixed with the section
 * or the clicked key, followed by App.guardarPreferenciasGlobales. On destroy the global XML file
 * is deleted and passed to App.saveSharedPreferencesToFile.
 */
package com.privaro.cartaelectronica;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;

import com.privaro.cartaelectronica.utilidades.BdpDirectoryUtils;
import com.privaro.cartaelectronica.utilidades.FileUtils;

import java.io.File;

public class PreferenceActivityDescripcionProducto extends PreferenceActivity {
    /**
     * Carpetas de estilos y de imagen de fondo
     */
    protected File carpetaEstilos;
    /**
     * Absolute path of the styles folder; in this class it is used only to build the
     * DescripcionProducto subfolder path in onCreate.
     */
    protected String rutaAbsolutaCarpetaEstilos;
    protected File carpetaEstilosDescripcionProducto;
    protected String rutaEstilosDescripcionProducto;
    /**
     * Hidden ".backgroundImage" folder inside the DescripcionProducto styles folder; the
     * background picker receives it as its save location, and llamarTypeFontActivity takes a file
     * from it as the preview background.
     */
    protected File carpetaBGDescripcionProducto;

    /**
     * request code
     */
    protected final static int REQUEST_CODE = 10;
    /**
     * Controles para las preferencias
     */
    private SharedPreferences sharedPref;
    BdpDirectoryUtils BDPDirectoryUtilsObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BDPDirectoryUtilsObj = new BdpDirectoryUtils();
        //Creo las carpetas necesarias y creo las rutas necesarias para seleccionar encontrar y seleccionar las imagenes de fondo
        carpetaEstilos = BDPDirectoryUtilsObj.getStylesPath();
        rutaAbsolutaCarpetaEstilos = carpetaEstilos.getAbsolutePath();
        rutaEstilosDescripcionProducto = rutaAbsolutaCarpetaEstilos + File.separator + "DescripcionProducto";
        // Example: if the styles folder is /x/styles, this gives /x/styles/DescripcionProducto,
        // and the next step builds /x/styles/DescripcionProducto/.backgroundImage inside it.
        carpetaEstilosDescripcionProducto = BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(rutaEstilosDescripcionProducto);

        carpetaBGDescripcionProducto = BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(carpetaEstilosDescripcionProducto.getAbsolutePath() + File.separator + ".backgroundImage");

        // The preference XML must be loaded before controlesDescripcionProducto, because that
        // method looks up preferences by key and calls methods on them directly.
        addPreferencesFromResource(R.xml.preferences_descripcion_producto);

        controlesDescripcionProducto();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, including on return from a picker, so
        // the summary follows the latest stored image.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only the background launcher stores "BgDescripcionProducto"; after a font launcher the
        // key holds a Tf... value and no summary is changed.
        String lastPreferenceClicked = sharedPref.getString("lastPreferenceClicked", "default");

        Preference choosedBgPreference = null;

        CharSequence charSequenceForSumaryChoosedPref = null;

        String imageChoosedName;

        //char sequence for sumary preferences
        if (lastPreferenceClicked.equals("BgDescripcionProducto")) {
            FileUtils FileUtilsObj = new FileUtils();
            choosedBgPreference = findPreference("LanzadorActivityChooseBgImageDescripcionProducto");
            imageChoosedName = FileUtilsObj.getFileName(new File(sharedPref.getString("rutaImagen_DescripcionProducto", "default")));
            String resumenImagen = "Imagen escogida: " + imageChoosedName;
            // Example: a stored path ending in fondo.png gives "Imagen escogida: fondo.png"; when
            // the extracted name equals "default", the prompt to pick from the gallery is shown
            // instead.
            charSequenceForSumaryChoosedPref = ((imageChoosedName.equals("default")) ? "Haz click aquí para escoger una imagen de la galería" : resumenImagen);

        }
        //set summary
        if (choosedBgPreference != null) {

            choosedBgPreference.setSummary(charSequenceForSumaryChoosedPref);
        }

    }

    @Override
    protected void onDestroy() {
        /*almaceno nuevamente las variables en un archivo xml antes de cerrar la actividad*/
        File PREFERENCIASGLOBALES = new File(App.SETTINGS_PATH.getAbsolutePath() + File.separator + "PREFERENCIASGLOBALES.xml");
        // The old file is deleted first so the save below writes it afresh.
        if (PREFERENCIASGLOBALES.exists())
            PREFERENCIASGLOBALES.delete();
        App.saveSharedPreferencesToFile(PREFERENCIASGLOBALES);

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //obtengo el activity desde el que se llama este metodo
        String activityChildren = data.getStringExtra("activityChildren").toString();

        // Routing depends only on the "activityChildren" and "action" extras; requestCode and
        // resultCode are not consulted.
        String action = data.getStringExtra("action");

        //en esta linea nos conectamos con las preferencias compartidas
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // The click listener committed this key before starting the picker, so it names the
        // launcher whose result has arrived.
        String lastPreferenceClicked = sharedPref.getString("lastPreferenceClicked", "default");
        // A "voidReturn" action skips saving in both branches.
        if (!action.equals("voidReturn")) {

            if (activityChildren != null) {

                if (activityChildren.equals("ChooseImageActivity")) {
                    if (lastPreferenceClicked.equals("BgDescripcionProducto")) {
                        if (action != null)
                            if (action.equals("changeImage")) {
                                String rutaImagen = data.getStringExtra("rutaImagen");
                                String rutaImagenBG = data.getStringExtra("rutaImagenBG");
                                prefEditor.putString("rutaImagen_DescripcionProducto", rutaImagen.toString());
                                prefEditor.putString("rutaImagenBG_DescripcionProducto", rutaImagenBG.toString());
                                prefEditor.putString("activityChildren", activityChildren);
                            }


                        // These three values are saved for any action other than "voidReturn" from
                        // the background picker, even when the image itself did not change; the
                        // fallbacks Gravity.CENTER, white and mode 3 match the ones used when
                        // launching.
                        prefEditor.putInt("GRAVITY_TYPE_DescripcionProducto", data.getIntExtra("GRAVITY_TYPE", Gravity.CENTER));
                        prefEditor.putInt("intBgColorSelected_DescripcionProducto", data.getIntExtra("intBgColorSelected", Color.parseColor("#FFFFFF")));
                        prefEditor.putInt("bgModeChoosed_DescripcionProducto", data.getIntExtra("bgModeChoosed", 3));
                    }
                    // Commit runs for every ChooseImageActivity result, even when the Bg check
                    // failed and nothing was put.
                    prefEditor.commit();
                    App.guardarPreferenciasGlobales();
                }
            }
        }


        if (!action.equals("voidReturn"))
            if (activityChildren != null)
                if (activityChildren.equals("ChooseTypeFontActivity")) {
                    if (action != null)
                        if (action.equals("saveTextConfig")) {
                            String fontFamilyFontSrc = data.getStringExtra("fontFamilyFontSrc");
                            // The fallback size here is 12, while llamarTypeFontActivity reads
                            // 20.0F when nothing is stored.
                            float fontSize = data.getFloatExtra("fontSize", 12);
                            int textColor = data.getIntExtra("textColor", Color.parseColor("#000000"));
                            // Keys are suffixed with the clicked launcher, so after the price
                            // launcher the size lands in
                            // "fontSize_TfPreciosProductosDescripcionProducto" and each of the
                            // three text kinds keeps its own settings.
                            prefEditor.putString("fontFamilyFontSrc_" + lastPreferenceClicked, fontFamilyFontSrc.toString());
                            prefEditor.putFloat("fontSize_" + lastPreferenceClicked, fontSize);
                            prefEditor.putInt("textColor_" + lastPreferenceClicked, textColor);
                            prefEditor.commit();
                            App.guardarPreferenciasGlobales();
                        }

                }
    }

    /**
     * Wires the screen: the checkbox state gates the four launcher preferences, and each launcher
     * stores its own key in "lastPreferenceClicked" before starting a picker.
     */
    private void controlesDescripcionProducto() {

        final CheckBoxPreference habilitarEstilosPersonalizadosDescripcionProducto = (CheckBoxPreference) findPreference("habilitarEstilosPersonalizadosDescripcionProducto");

        final Preference EscogerImagenBgDescripcionProducto = findPreference("LanzadorActivityChooseBgImageDescripcionProducto");
        final Preference LanzadorActivityChooseTypeFontProductNameDescripcionProducto = findPreference("LanzadorActivityChooseTypeFontProductNameDescripcionProducto");
        final Preference LanzadorActivityChooseTypeFontProductDescriptionDescripcionProducto = findPreference("LanzadorActivityChooseTypeFontProductDescriptionDescripcionProducto");
        final Preference LanzadorActivityChooseTypeFontPriceDescripcionProducto = findPreference("LanzadorActivityChooseTypeFontPriceDescripcionProducto");

        // The initial state mirrors the saved checkbox value, so launchers are disabled while
        // custom styles are off; the title names what a tap will do.
        EscogerImagenBgDescripcionProducto.setEnabled(habilitarEstilosPersonalizadosDescripcionProducto.isChecked());
        LanzadorActivityChooseTypeFontProductNameDescripcionProducto.setEnabled(habilitarEstilosPersonalizadosDescripcionProducto.isChecked());
        LanzadorActivityChooseTypeFontProductDescriptionDescripcionProducto.setEnabled(habilitarEstilosPersonalizadosDescripcionProducto.isChecked());
        LanzadorActivityChooseTypeFontPriceDescripcionProducto.setEnabled(habilitarEstilosPersonalizadosDescripcionProducto.isChecked());
        CharSequence fraseCheckbox = (habilitarEstilosPersonalizadosDescripcionProducto.isChecked()) ? "Desactivar estilos personalizados" : "Activar estilos personalizados";
        habilitarEstilosPersonalizadosDescripcionProducto.setTitle(fraseCheckbox);

        habilitarEstilosPersonalizadosDescripcionProducto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // newValue is the checkbox's new Boolean, and parsing its string form gives the
                // same true or false. Returning true lets the preference store the new value.
                boolean checked = Boolean.valueOf(newValue.toString());

                EscogerImagenBgDescripcionProducto.setEnabled(checked);
                LanzadorActivityChooseTypeFontProductNameDescripcionProducto.setEnabled(checked);
                LanzadorActivityChooseTypeFontProductDescriptionDescripcionProducto.setEnabled(checked);
                LanzadorActivityChooseTypeFontPriceDescripcionProducto.setEnabled(checked);
                CharSequence fraseCheckbox = (checked) ? "Desactivar estilos personalizados" : "Activar estilos personalizados";
                habilitarEstilosPersonalizadosDescripcionProducto.setTitle(fraseCheckbox);
                return true;
            }
        });


        EscogerImagenBgDescripcionProducto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //en esta linea nos conectamos con las preferencias compartidas
                SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // Committed synchronously before launching, so onActivityResult and onStart can
                // read which launcher was used.
                prefEditor.putString("lastPreferenceClicked", "BgDescripcionProducto");
                prefEditor.commit();

                Intent i = new Intent(PreferenceActivityDescripcionProducto.this, ChooseBgActivity.class);
                // Passes the hidden folder as the save location and the current gravity, colour
                // and mode, so the picker opens on the saved state.
                i.putExtra("SRC_GUARDAR_IMAGEN", carpetaBGDescripcionProducto.getAbsolutePath());
                i.putExtra("GRAVITY_TYPE", sharedPref.getInt("GRAVITY_TYPE_DescripcionProducto", Gravity.CENTER));
                i.putExtra("intBgColorSelected", sharedPref.getInt("intBgColorSelected_DescripcionProducto", Color.parseColor("#FFFFFF")));
                i.putExtra("bgModeChoosed", sharedPref.getInt("bgModeChoosed_DescripcionProducto", 3));

                startActivityForResult(i, REQUEST_CODE);
                return true;
            }
        });
        LanzadorActivityChooseTypeFontProductNameDescripcionProducto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //en esta linea nos conectamos con las preferencias compartidas
                SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // This key becomes the suffix of the font keys read in llamarTypeFontActivity and
                // written in onActivityResult.
                String lastPreferenceClicked = "TfNombreProductosDescripcionProducto";
                prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
                prefEditor.commit();
                llamarTypeFontActivity(lastPreferenceClicked);
                return true;
            }
        });
        LanzadorActivityChooseTypeFontProductDescriptionDescripcionProducto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //en esta linea nos conectamos con las preferencias compartidas
                SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                String lastPreferenceClicked = "TfDescripcionProductosDescripcionProducto";
                prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
                prefEditor.commit();
                llamarTypeFontActivity(lastPreferenceClicked);
                return true;
            }
        });
        LanzadorActivityChooseTypeFontPriceDescripcionProducto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //en esta linea nos conectamos con las preferencias compartidas
                SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                String lastPreferenceClicked = "TfPreciosProductosDescripcionProducto";
                prefEditor.putString("lastPreferenceClicked", lastPreferenceClicked);
                prefEditor.commit();
                llamarTypeFontActivity(lastPreferenceClicked);
                return true;
            }
        });


    }

    /**
     * Starts the font picker with a preview of the current background plus the stored font
     * settings for the given key.
     */
    public void llamarTypeFontActivity(String lastPreferenceClicked) {
        Intent i = new Intent(PreferenceActivityDescripcionProducto.this, ChooseTypeFont.class);
        String nombreImagen;
        String ficherosEnCarpeta[] = carpetaBGDescripcionProducto.list();
        // Uses the first entry listed in the background folder, or the literal "default" when the
        // folder is empty.
        if (ficherosEnCarpeta.length > 0) {
            nombreImagen = ficherosEnCarpeta[0];
        } else {
            nombreImagen = "default";
        }
        // Example: a folder holding fondo.png sends ".../.backgroundImage/fondo.png" as an
        // absolute path; an empty folder sends "default".
        i.putExtra("imagenFondo", ((!nombreImagen.equals("default")) ? carpetaBGDescripcionProducto.getAbsolutePath() + File.separator + nombreImagen : "default"));
        i.putExtra("GRAVITY_TYPE", sharedPref.getInt("GRAVITY_TYPE_DescripcionProducto", Gravity.CENTER));
        i.putExtra("intBgColorSelected", sharedPref.getInt("intBgColorSelected_DescripcionProducto", Color.parseColor("#FFFFFF")));
        i.putExtra("bgModeChoosed", sharedPref.getInt("bgModeChoosed_DescripcionProducto", 3));
        // Font keys use the same suffix scheme as onActivityResult, so each launcher reopens with
        // its own saved family, size and colour, or the defaults "default", 20.0F and black.
        i.putExtra("fontFamilyFontSrc", sharedPref.getString("fontFamilyFontSrc_" + lastPreferenceClicked, "default"));
        i.putExtra("fontSize", sharedPref.getFloat("fontSize_" + lastPreferenceClicked, 20.0F));
        i.putExtra("textColor", sharedPref.getInt("textColor_" + lastPreferenceClicked, Color.parseColor("#000000")));
        startActivityForResult(i, REQUEST_CODE);

    }
}
