/*
 * Shows the footer banner settings and lets one entry open ChooseBgActivity to pick the banner
 * image. The click records "ImageFooterBannerPage" as lastPreferenceClicked before it starts the
 * chooser for a result. onActivityResult stores the returned path only when that marker and the
 * child's extras match. The global settings file is written after a stored image and again when
 * the screen is destroyed.
 */
package com.privaro.cartaelectronica;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.privaro.cartaelectronica.utilidades.BdpDirectoryUtils;

import java.io.File;

/**
 * Settings screen for the footer banner: on/off, its image (chosen in ChooseBgActivity in limited
 * mode and saved as "rutaMedia_ImageFooterBannerPage"), clicks on/off and the media file played on
 * a click. The screens read these keys in their controlBannerPiePagina.
 */
public class PreferenceActivityBannerPiePagina extends PreferenceActivity {

	/**
	 * onActivityResult never compares it; the extras and the stored marker select the result.
	 */
	protected static final int REQUEST_CODE = 10;
	protected File carpetaBannerPiePagina;
	private SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BdpDirectoryUtils BDPDirectoryUtilsObj = new BdpDirectoryUtils();
		// The chooser copies the picked image into this folder, kept apart from the other styles.
		carpetaBannerPiePagina = BDPDirectoryUtilsObj.crearDirectorioSiNoExiste(
				BDPDirectoryUtilsObj.getStylesPath().getAbsolutePath() + File.separator + "BannerPiePagina");
		addPreferencesFromResource(R.xml.preferences_publicidad);
		controlesBannerPiePagina();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Assigned here rather than in onCreate; the click listener and onActivityResult both read
		// it.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		App.guardarPreferenciasGlobales();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any click the marker reads "default", so nothing is stored.
		String lastPreferenceClicked = sharedPref.getString("lastPreferenceClicked", "default");
		// Only a new image is stored; "voidReturn" and "acceptChanges" leave the banner as it was.
		if (data != null && "ChooseImageActivity".equals(data.getStringExtra("activityChildren"))
				&& "changeImage".equals(data.getStringExtra("action"))
				&& lastPreferenceClicked.equals("ImageFooterBannerPage")) {
			SharedPreferences.Editor prefEditor = sharedPref.edit();
			prefEditor.putString("rutaMedia_ImageFooterBannerPage", data.getStringExtra("rutaImagenBG"));
			// commit writes at once, before the global settings are saved on the next line.
			prefEditor.commit();
			App.guardarPreferenciasGlobales();
		}
	}

	private void controlesBannerPiePagina() {
		Preference LanzadorActivityChooseImageFooterBannerPage = findPreference("LanzadorActivityChooseImageFooterBannerPage");
		LanzadorActivityChooseImageFooterBannerPage
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences.Editor prefEditor = sharedPref.edit();
						// Stored before the chooser starts, so onActivityResult can match the
						// result to this entry.
						prefEditor.putString("lastPreferenceClicked", "ImageFooterBannerPage");
						prefEditor.commit();
						Intent i = new Intent(PreferenceActivityBannerPiePagina.this, ChooseBgActivity.class);
						i.putExtra("SRC_GUARDAR_IMAGEN", carpetaBannerPiePagina.getAbsolutePath());
						// In limited mode the chooser offers no colour-only choice, as the tests
						// check.
						i.putExtra("limitarAplicacion", true);
						startActivityForResult(i, REQUEST_CODE);
						return true;
					}
				});
	}
}
