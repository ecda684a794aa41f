/*
 * Builds the settings screen for the department list's styles. A checkbox turns two launcher
 * entries on or off: one opens ChooseBgActivity to pick a background, the other opens
 * ChooseTypeFont to pick the department-name font. Before launching either screen, its click
 * handler commits its own key under lastPreferenceClicked in the default SharedPreferences and
 * passes the stored style values as extras. onActivityResult reads that key back to choose which
 * keys get the returned values. onStart refreshes the background entry's summary, and onDestroy
 * writes the preferences out to PREFERENCIASGLOBALES.xml.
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

public class PreferenceActivityListaDepartamentos extends PreferenceActivity {

	protected String rutaAbsolutaCarpetaEstilos;
	protected File carpetaEstilos, carpetaEstilosListaDepartamentos,
			carpetaBGListaDepartamentos;
	protected String rutaEstilosListaDepartamentos;
	BdpDirectoryUtils BDPDirectoryUtilsObj;
	/**
	 * Both launches use this same code, and onActivityResult never checks it; the returning screen
	 * is told apart by its "activityChildren" extra instead.
	 */
	protected static final int REQUEST_CODE = 10;

	/**
	 * Assigned only in onStart, which runs before the user can click, so the click listeners and
	 * onActivityResult find it set.
	 */
	private SharedPreferences sharedPref;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BDPDirectoryUtilsObj = new BdpDirectoryUtils();

		carpetaEstilosListaDepartamentos = BDPDirectoryUtilsObj
				.getListaDepartamentosConfigPath();
		// The ".backgroundImage" folder under the department-list config path is created if
		// missing. ChooseBgActivity gets it as the place to save images, and the font launcher
		// takes its first file as the preview background.
		carpetaBGListaDepartamentos = BDPDirectoryUtilsObj
				.crearDirectorioSiNoExiste(carpetaEstilosListaDepartamentos
						.getAbsolutePath()
						+ File.separator
						+ ".backgroundImage");

		// The preferences must be inflated before controlesListaDepartamentos, which looks them up
		// by key.
		addPreferencesFromResource(R.xml.preferences_lista_departamentos);

		controlesListaDepartamentos();
	}

	@Override
	protected void onStart() {
		super.onStart();

		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		String lastPreferenceClicked = sharedPref.getString(
				"lastPreferenceClicked", "default");

		Preference choosedBgPreference = null;
		CharSequence charSequenceForSumaryChoosedPref = null;

		// Only a return to the background entry updates a summary; after a font choice
		// choosedBgPreference stays null and nothing changes.
		if (lastPreferenceClicked.equals("BgListaDepartamentos")) {
			FileUtils FileUtilsObj = new FileUtils();
			choosedBgPreference = findPreference("LanzadorActivityChooseBgImageListaDepartamentos");
			String nombreImagen = FileUtilsObj.getFileName(new File(
					sharedPref.getString("rutaImagen_ListaDepartamentos",
							"default")));

			// A file name equal to "default" means no image has been chosen; otherwise the summary
			// shows the name, e.g. "Imagen escogida: fondo.png".
			if (nombreImagen.equals("default"))
				charSequenceForSumaryChoosedPref = "Haz click aquí para escoger una imagen de la galería";
			else
				charSequenceForSumaryChoosedPref = "Imagen escogida: " + nombreImagen;
		}

		if (choosedBgPreference != null) {
			choosedBgPreference
					.setSummary(charSequenceForSumaryChoosedPref);
		}
	}

	@Override
	protected void onDestroy() {
		// Any existing export is deleted first, so App.saveSharedPreferencesToFile starts from a
		// missing file.
		File dst = new File(App.SETTINGS_PATH.getAbsolutePath() + File.separator + "PREFERENCIASGLOBALES.xml");
		if (dst.exists())
			dst.delete();
		App.saveSharedPreferencesToFile(dst);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "activityChildren" names the screen that returned and "action" says what it did;
		// "voidReturn" means the user dropped the choice and nothing is stored.
		String activityChildren = data.getStringExtra("activityChildren")
				.toString();
		String action = data.getStringExtra("action");
		final SharedPreferences.Editor prefEditor = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).edit();
		String lastPreferenceClicked = sharedPref.getString(
				"lastPreferenceClicked", "default");

		// Check if the user voided his choice
		if (!action.equals("voidReturn")) {
			if (activityChildren != null
					&& activityChildren.equals("ChooseImageActivity")) {
				// The image paths are stored only on "changeImage". Gravity, color and mode are
				// written on every non-void return, with fallbacks Gravity.CENTER, white and 3
				// when an extra is absent.
				if (lastPreferenceClicked.equals("BgListaDepartamentos")) {
					if (action != null && action.equals("changeImage")) {
						String rutaImagen = data.getStringExtra("rutaImagen");
						String rutaImagenBG = data
								.getStringExtra("rutaImagenBG");
						prefEditor.putString("rutaImagen_ListaDepartamentos",
								rutaImagen.toString());
						prefEditor.putString(
								"rutaImagenBG_ListaDepartamentos",
								rutaImagenBG.toString());

						prefEditor.putString("activityChildren",
								activityChildren);
					}

					prefEditor.putInt("GRAVITY_TYPE_ListaDepartamentos",
							data.getIntExtra("GRAVITY_TYPE", Gravity.CENTER));
					prefEditor.putInt("intBgColorSelected_ListaDepartamentos",
							data.getIntExtra("intBgColorSelected",
									Color.parseColor("#FFFFFF")));
					prefEditor.putInt("bgModeChoosed_ListaDepartamentos",
							data.getIntExtra("bgModeChoosed", 3));

				}
				// Commits even when lastPreferenceClicked does not match and no value was put;
				// App.guardarPreferenciasGlobales then runs in both cases.
				prefEditor.commit();
				App.guardarPreferenciasGlobales();
			}
		}

		// Check if the user voided his choice in ChooseTypeFont
		if (!action.equals("voidReturn")) {
			if (activityChildren != null
					&& activityChildren.equals("ChooseTypeFontActivity")) {
				if (action != null && action.equals("saveTextConfig")) {
					String fontFamilyFontSrc = data
							.getStringExtra("fontFamilyFontSrc");
					float fontSize = data.getFloatExtra("fontSize",
							12f);
					int textColor = data.getIntExtra("textColor",
							Color.parseColor("#000000"));

					// The keys are suffixed with lastPreferenceClicked, e.g.
					// "fontSize_TfNombreDepartamentosListaDepartamentos", the same names the font
					// launcher reads back when it opens ChooseTypeFont again.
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

	private void controlesListaDepartamentos() {
		final CheckBoxPreference habilitarEstilosPersonalizadosListaDepartamentos = (CheckBoxPreference) findPreference("habilitarEstilosPersonalizadosListaDepartamentos");
		final Preference EscogerImagenBgListaDepartamentos = findPreference("LanzadorActivityChooseBgImageListaDepartamentos");
		final Preference LanzadorActivityChooseTypeFontDepNameListaDepartamentos = findPreference("LanzadorActivityChooseTypeFontDepNameListaDepartamentos");
		// The initial enabled state of both launchers follows the stored checkbox value.
		boolean valorCheckBox = habilitarEstilosPersonalizadosListaDepartamentos
				.isChecked();
		EscogerImagenBgListaDepartamentos.setEnabled(valorCheckBox);
		LanzadorActivityChooseTypeFontDepNameListaDepartamentos
				.setEnabled(valorCheckBox);
		CharSequence fraseCheckbox = "";
		if (habilitarEstilosPersonalizadosListaDepartamentos.isChecked()) {
			fraseCheckbox = "Desactivar estilos personalizados";
		} else {
			fraseCheckbox = "Activar estilos personalizados";
		}
		habilitarEstilosPersonalizadosListaDepartamentos
				.setTitle(fraseCheckbox);

		habilitarEstilosPersonalizadosListaDepartamentos
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// newValue is the value about to be stored; returning true accepts it. The
						// title always names the opposite action, e.g. checked gives "Desactivar
						// estilos personalizados".
						boolean cambioASiguienteValor = Boolean
								.valueOf(newValue.toString());
						CharSequence fraseCheckbox = "";
						EscogerImagenBgListaDepartamentos
								.setEnabled(cambioASiguienteValor);
						LanzadorActivityChooseTypeFontDepNameListaDepartamentos
								.setEnabled(cambioASiguienteValor);
						if (cambioASiguienteValor) {
							fraseCheckbox = "Desactivar estilos personalizados";
						} else {
							fraseCheckbox = "Activar estilos personalizados";
						}

						habilitarEstilosPersonalizadosListaDepartamentos
								.setTitle(fraseCheckbox);
						return true;
					}
				});

		EscogerImagenBgListaDepartamentos
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit();
						// commit() writes the key synchronously, so it is already stored when
						// onStart and onActivityResult read it after the child screen returns.
						prefEditor.putString("lastPreferenceClicked",
								"BgListaDepartamentos");
						prefEditor.commit();
						Intent i = new Intent(
								PreferenceActivityListaDepartamentos.this,
								ChooseBgActivity.class);

						// From here we send all informations to the
						// ChooseBgActivity
						i.putExtra("SRC_GUARDAR_IMAGEN",
								carpetaBGListaDepartamentos.getAbsolutePath());
						// These fallbacks match the ones in onActivityResult, so a list that was
						// never styled opens with Gravity.CENTER, white and mode 3.
						i.putExtra(
								"GRAVITY_TYPE",
								sharedPref.getInt("GRAVITY_TYPE_ListaDepartamentos",
										Gravity.CENTER));
						i.putExtra(
								"intBgColorSelected",
								sharedPref.getInt(
										"intBgColorSelected_ListaDepartamentos",
										Color.parseColor("#FFFFFF")));
						i.putExtra(
								"bgModeChoosed",
								sharedPref
										.getInt("bgModeChoosed_ListaDepartamentos",
												3));

						startActivityForResult(i, REQUEST_CODE);
						return true;
					}
				});
		LanzadorActivityChooseTypeFontDepNameListaDepartamentos
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit();
						// This value is both the marker read by onActivityResult and the suffix of
						// the font keys read below.
						String lastPreferenceClicked = "TfNombreDepartamentosListaDepartamentos";
						prefEditor.putString("lastPreferenceClicked",
								lastPreferenceClicked);
						prefEditor.commit();
						Intent i = new Intent(
								PreferenceActivityListaDepartamentos.this,
								ChooseTypeFont.class);
						String nombreImagen = "";
						// Only the first name that list() reports is used. With an empty folder,
						// "default" is sent in place of a path.
						String[] ficherosEnCarpeta = carpetaBGListaDepartamentos
								.list();
						if (ficherosEnCarpeta.length > 0) {

							nombreImagen = ficherosEnCarpeta[0];
						} else {
							nombreImagen = "default";
						}

						// Builds a full path, e.g. "bg.jpg" in the folder becomes
						// ".../.backgroundImage/bg.jpg"; otherwise the literal "default" is
						// passed.
						i.putExtra(
								"imagenFondo",
								!nombreImagen.equals("default") ? carpetaBGListaDepartamentos
										.getAbsolutePath()
										+ File.separator
										+ nombreImagen
										: "default");

						i.putExtra(
								"GRAVITY_TYPE",
								sharedPref.getInt("GRAVITY_TYPE_ListaDepartamentos",
										Gravity.CENTER));
						i.putExtra(
								"intBgColorSelected",
								sharedPref.getInt(
										"intBgColorSelected_ListaDepartamentos",
										Color.parseColor("#FFFFFF")));
						i.putExtra(
								"bgModeChoosed",
								sharedPref
										.getInt("bgModeChoosed_ListaDepartamentos",
												3));

						// Data of the font
						i.putExtra("fontFamilyFontSrc", sharedPref.getString(
								"fontFamilyFontSrc_" + lastPreferenceClicked,
								"default"));
						// Fallbacks are 12f and black, the same ones used when a returned font
						// result lacks these extras.
						i.putExtra(
								"fontSize",
								sharedPref.getFloat("fontSize_"
										+ lastPreferenceClicked, 12f));
						i.putExtra(
								"textColor",
								sharedPref.getInt("textColor_"
										+ lastPreferenceClicked,
										Color.parseColor("#000000")));

						startActivityForResult(i, REQUEST_CODE);
						return true;
					}
				});
	}

}
