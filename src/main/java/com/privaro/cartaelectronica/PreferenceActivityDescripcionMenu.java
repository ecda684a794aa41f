/*
 * Runs the settings screen for the menu-description style. On creation it makes a styles subfolder
 * with a hidden background-image folder inside it, loads the preference layout, and wires a
 * checkbox that enables or disables five launcher preferences. Each launcher first commits its own
 * key under "lastPreferenceClicked" in the default SharedPreferences, then starts the background
 * chooser or the font chooser for a result. onActivityResult reads that stored key back to decide
 * which keys get the returned values, commits them and calls App.guardarPreferenciasGlobales.
 * onStart uses the same key to refresh the background summary, and onDestroy writes all
 * preferences to a file.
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

public class PreferenceActivityDescripcionMenu extends PreferenceActivity {
	/**
	 * One request code serves both choosers; results are told apart by the returned
	 * "activityChildren" extra and the stored last key, since requestCode is not read.
	 */
	protected static final int REQUEST_CODE = 10;

	BdpDirectoryUtils BDPDirectoryUtilsObj;

	protected File carpetaEstilos;
	protected String rutaAbsolutaCarpetaEstilos;

	protected File carpetaEstilosDescripcionMenu;

	/**
	 * Hidden folder named .backgroundImage under the DescripcionMenu styles folder; the background
	 * chooser gets it as its save path, and llamarTypeFontActivity lists it to find the current
	 * image.
	 */
	protected File carpetaBGDescripcionMenu;

	protected String rutaEstilosDescripcionMenu;

	/**
	 * Assigned in onStart and then read by the click listeners, onActivityResult and
	 * llamarTypeFontActivity.
	 */
	private SharedPreferences sharedPref;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BDPDirectoryUtilsObj = new BdpDirectoryUtils();
		carpetaEstilos = BDPDirectoryUtilsObj.getStylesPath();
		rutaAbsolutaCarpetaEstilos = carpetaEstilos.getAbsolutePath();
		// The path is built as the styles folder path plus separator plus DescripcionMenu, for
		// example <styles>/DescripcionMenu.
		rutaEstilosDescripcionMenu = rutaAbsolutaCarpetaEstilos + File.separator
				+ "DescripcionMenu";
		carpetaEstilosDescripcionMenu = BDPDirectoryUtilsObj
				.crearDirectorioSiNoExiste(rutaEstilosDescripcionMenu);
		// The parent folder is created on the line above, before this nested .backgroundImage
		// folder inside it.
		carpetaBGDescripcionMenu = BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(carpetaEstilosDescripcionMenu
				.getAbsolutePath() + File.separator
				+ ".backgroundImage");

		// Must run before controlesDescripcionMenu, because its findPreference calls only find
		// keys that this resource has added.
		addPreferencesFromResource(R.xml.preferences_descripcion_menu);

		// Controles de la preference activity
		controlesDescripcionMenu();
	}

	protected void onStart() {
		super.onStart();
		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The fallback "default" means no launcher has been clicked yet, so no summary is changed.
		String lastPreferenceClicked = sharedPref.getString(
				"lastPreferenceClicked", "default");
		Preference choosedBgPreference = null;
		CharSequence charSequenceForSumaryChoosedPref = null;
		if (lastPreferenceClicked.equals("BgDescripcionMenu")) {
			FileUtils FileUtilsObj = new FileUtils();
			choosedBgPreference = findPreference("LanzadorActivityChooseBgImageDescripcionMenu");
			String nombreImagen = FileUtilsObj.getFileName(new File(sharedPref
					.getString("rutaImagen_DescripcionMenu", "default")));
			// When the extracted name equals "default", the summary prompts the user to pick from
			// the gallery; otherwise it shows the chosen file name.
			charSequenceForSumaryChoosedPref = (nombreImagen.equals("default") ? "Haz click aquí para escoger una imagen de la galería": "Imagen escogida: " + nombreImagen);

		}
		// Only set after the background launcher was the last click; after a font launcher the
		// summary is left unchanged.
		if (choosedBgPreference != null) {
			choosedBgPreference
					.setSummary(charSequenceForSumaryChoosedPref);
		}
	}

	protected void onDestroy() {
		// Any existing copy at this path is removed before App.saveSharedPreferencesToFile writes
		// the current preferences there.
		File dst = new File(App.SETTINGS_PATH.getAbsolutePath() + File.separator
				+ "PREFERENCIASGLOBALES.xml");
		if (dst.exists())
			dst.delete();
		App.saveSharedPreferencesToFile(dst);
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returning without a result (e.g. back pressed) gives no data
		if (data == null) {
			return;
		}
		// activityChildren names the chooser that returned, and action says what it did;
		// "voidReturn" means there is nothing to store.
		String activityChildren = data.getStringExtra("activityChildren");
		String action = data.getStringExtra("action");
		SharedPreferences.Editor prefEditor = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).edit();
		// The key committed by the last launcher click decides which preference keys receive the
		// returned values.
		String lastPreferenceClicked = sharedPref.getString(
				"lastPreferenceClicked", "default");

		if (!"voidReturn".equals(action)) {
			// ImageActivity
			if (activityChildren != null
					&& activityChildren.equals("ChooseImageActivity")) {
				// Descripcion Menu
				if (lastPreferenceClicked.equals("BgDescripcionMenu")) {
					// Image paths are stored only for "changeImage". The gravity, colour and mode
					// below are stored for any other non-voidReturn action from the image chooser,
					// including a null action.
					if (action != null && action.equals("changeImage")) {
						String rutaImagen = data.getStringExtra("rutaImagen");
						String rutaImagenBG = data
								.getStringExtra("rutaImagenBG");

						prefEditor.putString("rutaImagen_DescripcionMenu",
								rutaImagen.toString());
						prefEditor.putString("rutaImagenBG_DescripcionMenu",
								rutaImagenBG.toString());
						prefEditor.putString("activityChildren",
								activityChildren);
					}
					// These fallbacks (Gravity.CENTER, white and mode 3) match the values sent
					// when launching the choosers, so a missing extra stores the same defaults.
					prefEditor.putInt("GRAVITY_TYPE_DescripcionMenu",
							data.getIntExtra("GRAVITY_TYPE", Gravity.CENTER));
					prefEditor.putInt("intBgColorSelected_DescripcionMenu",
							data.getIntExtra("intBgColorSelected",
									Color.parseColor("#FFFFFF")));
					prefEditor.putInt("bgModeChoosed_DescripcionMenu",
							data.getIntExtra("bgModeChoosed", 3));

				}

				// Commits whenever the image chooser returned, even if the last click was not the
				// background launcher, and then saves the preferences globally.
				prefEditor.commit();
				App.guardarPreferenciasGlobales();
			}
		}
		if (!"voidReturn".equals(action)) {
			// typeFontActivity
			if (activityChildren != null
					&& activityChildren.equals("ChooseTypeFontActivity")) {
				// Font settings are keyed by the last clicked launcher. For example, after
				// "TfPriceDescripcionMenu" the size goes to "fontSize_TfPriceDescripcionMenu" and
				// the colour to "textColor_TfPriceDescripcionMenu".
				if (action != null && action.equals("saveTextConfig")) {
					String fontFamilyFontSrc = data
							.getStringExtra("fontFamilyFontSrc");
					// If the chooser sends no size, 12 is stored; if it sends no colour, black is
					// stored.
					float fontSize = data.getFloatExtra("fontSize", 12);
					int textColor = data.getIntExtra("textColor",
							Color.parseColor("#000000"));

					prefEditor.putString("fontFamilyFontSrc_"
							+ lastPreferenceClicked,
							fontFamilyFontSrc.toString());
					prefEditor.putFloat("fontSize_" + lastPreferenceClicked,
							fontSize);
					prefEditor.putInt("textColor_" + lastPreferenceClicked,
							textColor);
					prefEditor.commit();
					App.guardarPreferenciasGlobales();
				}
			}
		}
	}

	/*
	 * PRIVATE METHODS
	 */
	private void controlesDescripcionMenu() {
		// Each key looked up here must exist in R.xml.preferences_descripcion_menu. The locals are
		// final so the anonymous listeners below can use them.
		final CheckBoxPreference habilitarEstilosPersonalizadosDescripcionMenu = (CheckBoxPreference) findPreference("habilitarEstilosPersonalizadosDescripcionMenu");
		final Preference EscogerImagenBgDescripcionMenu = findPreference("LanzadorActivityChooseBgImageDescripcionMenu");
		final Preference LanzadorActivityChooseTypeFontProductNameDescripcionMenu = findPreference("LanzadorActivityChooseTypeFontProductNameDescripcionMenu");
		final Preference LanzadorActivityChooseTypeFontPriceDescripcionMenu = findPreference("LanzadorActivityChooseTypeFontPriceDescripcionMenu");
		final Preference LanzadorActivityChooseTypeFontGroupMenuNameDescripcionMenu = findPreference("LanzadorActivityChooseTypeFontGroupMenuNameDescripcionMenu");
		final Preference LanzadorActivityChooseTypeFontMenuDishDescriptionDescripcionMenu = findPreference("LanzadorActivityChooseTypeFontMenuDishDescriptionDescripcionMenu");
		// Inicializando estados de los controles en la activity
		EscogerImagenBgDescripcionMenu
				.setEnabled(habilitarEstilosPersonalizadosDescripcionMenu
						.isChecked());
		LanzadorActivityChooseTypeFontProductNameDescripcionMenu
				.setEnabled(habilitarEstilosPersonalizadosDescripcionMenu
						.isChecked());
		LanzadorActivityChooseTypeFontMenuDishDescriptionDescripcionMenu
				.setEnabled(habilitarEstilosPersonalizadosDescripcionMenu
						.isChecked());
		LanzadorActivityChooseTypeFontPriceDescripcionMenu
				.setEnabled(habilitarEstilosPersonalizadosDescripcionMenu
						.isChecked());
		LanzadorActivityChooseTypeFontGroupMenuNameDescripcionMenu
				.setEnabled(habilitarEstilosPersonalizadosDescripcionMenu
						.isChecked());
		// The title shows the action a tap would take: a checked box shows the deactivate text, an
		// unchecked box the activate text.
		habilitarEstilosPersonalizadosDescripcionMenu
				.setTitle(habilitarEstilosPersonalizadosDescripcionMenu
						.isChecked() ? "Desactivar estilos personalizados"
						: "Activar estilos personalizados");

		// Controles para la actividad
		habilitarEstilosPersonalizadosDescripcionMenu
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// newValue is the checkbox's new state; parsing its string gives true or
						// false, which is applied to all five launchers and to the title.
						boolean checked = Boolean.valueOf(newValue.toString());
						EscogerImagenBgDescripcionMenu.setEnabled(checked);
						LanzadorActivityChooseTypeFontProductNameDescripcionMenu
								.setEnabled(checked);
						LanzadorActivityChooseTypeFontMenuDishDescriptionDescripcionMenu
								.setEnabled(checked);
						LanzadorActivityChooseTypeFontPriceDescripcionMenu
								.setEnabled(checked);
						LanzadorActivityChooseTypeFontGroupMenuNameDescripcionMenu
								.setEnabled(checked);
						habilitarEstilosPersonalizadosDescripcionMenu
								.setTitle(checked ? "Desactivar estilos personalizados"
										: "Activar estilos personalizados");
						// Returning true lets the preference persist the new checked state.
						return true;
					}
				});
		EscogerImagenBgDescripcionMenu
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit();
						// Committed before the chooser starts, so onStart and onActivityResult can
						// tell which launcher opened it.
						prefEditor.putString("lastPreferenceClicked",
								"BgDescripcionMenu");
						prefEditor.commit();
						Intent i = new Intent(PreferenceActivityDescripcionMenu.this,
								ChooseBgActivity.class);
						// The chooser receives the hidden background folder as its save location,
						// plus the saved gravity, colour and mode, so it opens with the current
						// settings.
						i.putExtra(
								"SRC_GUARDAR_IMAGEN",
								carpetaBGDescripcionMenu.getAbsolutePath());
						i.putExtra("GRAVITY_TYPE", sharedPref.getInt(
								"GRAVITY_TYPE_DescripcionMenu", Gravity.CENTER));
						i.putExtra("intBgColorSelected", sharedPref.getInt(
								"intBgColorSelected_DescripcionMenu",
								Color.parseColor("#FFFFFF")));
						i.putExtra("bgModeChoosed", sharedPref.getInt(
								"bgModeChoosed_DescripcionMenu", 3));
						startActivityForResult(i, REQUEST_CODE);
						return true;
					}
				});

		LanzadorActivityChooseTypeFontProductNameDescripcionMenu
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit();
						// This suffix names the font, size and colour keys of the product-name
						// text element.
						String lastPreferenceClicked = "TfProductNameDescripcionMenu";
						prefEditor.putString("lastPreferenceClicked",
								lastPreferenceClicked);
						prefEditor.commit();
						llamarTypeFontActivity(lastPreferenceClicked);
						return true;
					}
				});
		LanzadorActivityChooseTypeFontMenuDishDescriptionDescripcionMenu
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit();
						// This suffix names the keys of the dish-description text element.
						String lastPreferenceClicked = "TfMenuDishDescriptionDescripcionMenu";
						prefEditor.putString("lastPreferenceClicked",
								lastPreferenceClicked);
						prefEditor.commit();
						llamarTypeFontActivity(lastPreferenceClicked);
						return true;
					}
				});
		LanzadorActivityChooseTypeFontPriceDescripcionMenu
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit();
						// This suffix names the keys of the price text element.
						String lastPreferenceClicked = "TfPriceDescripcionMenu";
						prefEditor.putString("lastPreferenceClicked",
								lastPreferenceClicked);
						prefEditor.commit();
						llamarTypeFontActivity(lastPreferenceClicked);
						return true;
					}
				});
		LanzadorActivityChooseTypeFontGroupMenuNameDescripcionMenu
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit();
						// This suffix names the keys of the group-name text element.
						String lastPreferenceClicked = "TfGroupMenuNameDescripcionMenu";
						prefEditor.putString("lastPreferenceClicked",
								lastPreferenceClicked);
						prefEditor.commit();
						llamarTypeFontActivity(lastPreferenceClicked);
						return true;
					}
				});
	}

	/**
	 * Opens ChooseTypeFont with the current background and the stored font settings for the given
	 * element key, so its preview starts from what is saved.
	 */
	public void llamarTypeFontActivity(String lastPreferenceClicked) {
		Intent i = new Intent(this, ChooseTypeFont.class);
		String[] ficherosEnCarpeta = carpetaBGDescripcionMenu.list();
		// The first entry the folder lists is taken as the background image, and an empty folder
		// sends "default" instead of a path. For example, a folder holding only bg.png sends
		// <DescripcionMenu>/.backgroundImage/bg.png.
		String nombreImagen = (ficherosEnCarpeta.length > 0 ? ficherosEnCarpeta[0]: "default");
		i.putExtra("imagenFondo", !nombreImagen.equals("default") ? carpetaBGDescripcionMenu.getAbsolutePath() + File.separator + nombreImagen : "default");
		i.putExtra("GRAVITY_TYPE", sharedPref.getInt("GRAVITY_TYPE_DescripcionMenu", Gravity.CENTER));
		i.putExtra("intBgColorSelected", sharedPref.getInt("intBgColorSelected_DescripcionMenu", Color.parseColor("#FFFFFF")));
		i.putExtra("bgModeChoosed", sharedPref.getInt("bgModeChoosed_DescripcionMenu", 3));
		// Keys carry the element suffix. For example, "TfProductNameDescripcionMenu" reads
		// "fontSize_TfProductNameDescripcionMenu", which falls back to 20 when unset, and the
		// colour falls back to black.
		i.putExtra("fontFamilyFontSrc", sharedPref.getString("fontFamilyFontSrc_"+ lastPreferenceClicked, "default"));
		i.putExtra("fontSize",sharedPref.getFloat("fontSize_" + lastPreferenceClicked, 20));
		i.putExtra("textColor", sharedPref.getInt("textColor_"+ lastPreferenceClicked, Color.parseColor("#000000")));
		// The result comes back to onActivityResult, which stores the values under the key
		// committed before this call.
		startActivityForResult(i, REQUEST_CODE);
	}
	
}
