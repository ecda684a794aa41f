/*
 * Builds the root settings screen. Five entries each open a separate preference activity:
 * department list, carta, product description, menu description and footer banner. A checkbox
 * turns usage statistics on or off, and its title and summary always name the action the next tap
 * would take. onDestroy writes the shared preferences to PREFERENCIASGLOBALES.xml, the same export
 * the department-list screen does.
 */
package com.privaro.cartaelectronica;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.io.File;

public class PreferenciasActivity extends PreferenceActivity {

	private Preference PreferenceListadoDepartamentos, PreferenceCarta,
			PreferenceDescripcionDelProducto, PreferenceDescripcionDelMenu,
			PreferenceBannerPiePagina;
	private CheckBoxPreference ChPrActivarEstadisticas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preferences must be inflated before the findPreference lookups, and setEvents needs
		// all six results set.
		addPreferencesFromResource(R.xml.preferences);
		PreferenceListadoDepartamentos = findPreference("PreferenceListadoDepartamentos");
		PreferenceCarta = findPreference("PreferenceCarta");
		PreferenceDescripcionDelProducto = findPreference("PreferenceDescripcionDelProducto");
		PreferenceDescripcionDelMenu = findPreference("PreferenceDescripcionDelMenu");
		PreferenceBannerPiePagina = findPreference("PreferenceBannerPiePagina");
		ChPrActivarEstadisticas = (CheckBoxPreference) findPreference("ChPrActivarEstadisticas");
		setEvents();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// Deletes any previous export so that App.saveSharedPreferencesToFile writes to a path
		// with no file on it.
		File dst = new File(App.SETTINGS_PATH.getAbsolutePath() + File.separator + "PREFERENCIASGLOBALES.xml");
		if (dst.exists())
			dst.delete();
		App.saveSharedPreferencesToFile(dst);
		super.onDestroy();
	}

	/**
	 * Each entry uses plain startActivity without a request code; the child screens store their
	 * own changes, so no result comes back here.
	 */
	public void setEvents() {
		PreferenceListadoDepartamentos
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i = new Intent(PreferenciasActivity.this,
								PreferenceActivityListaDepartamentos.class);
						startActivity(i);
						return true;
					}
				});
		PreferenceCarta
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i = new Intent(PreferenciasActivity.this,
								PreferenceActivityCarta.class);
						startActivity(i);
						return true;
					}
				});
		PreferenceDescripcionDelProducto
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i = new Intent(PreferenciasActivity.this,
								PreferenceActivityDescripcionProducto.class);
						startActivity(i);
						return true;
					}
				});
		PreferenceDescripcionDelMenu
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i = new Intent(PreferenciasActivity.this,
								PreferenceActivityDescripcionMenu.class);
						startActivity(i);
						return true;
					}
				});

		PreferenceBannerPiePagina
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i = new Intent(PreferenciasActivity.this,
								PreferenceActivityBannerPiePagina.class);
						startActivity(i);
						return true;
					}
				});
		// Labels start from the stored state: when checked, the title reads "Desactivar
		// estadísticas de uso de la aplicación" and the summary "Desactivar estadísticas".
		CharSequence fraseCheckbox = "";
		// Si ya está activado el checkbox...
		if (ChPrActivarEstadisticas.isChecked()) {
			fraseCheckbox = "Desactivar estadísticas de uso de la aplicación";
			ChPrActivarEstadisticas.setSummary("Desactivar estadísticas");
		} else {
			fraseCheckbox = "Activar estadísticas de uso de la aplicación";
			ChPrActivarEstadisticas.setSummary("Activar estadísticas");
		}

		ChPrActivarEstadisticas.setTitle(fraseCheckbox);

		ChPrActivarEstadisticas
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// newValue is the checkbox's next state; turning it into text and parsing
						// it back yields that boolean. Returning true lets the preference store it
						// after the labels are swapped.
						boolean cambioASiguienteValor = Boolean
								.valueOf(newValue.toString());
						CharSequence fraseCheckbox = "";
						// Si ya está activado el checkbox...
						if (cambioASiguienteValor) {
							fraseCheckbox = "Desactivar estadísticas de uso de la aplicación";
							ChPrActivarEstadisticas
									.setSummary("Desactivar estadísticas");
						} else {
							fraseCheckbox = "Activar estadísticas de uso de la aplicación";
							ChPrActivarEstadisticas
									.setSummary("Activar estadísticas");
						}
						ChPrActivarEstadisticas.setTitle(fraseCheckbox);
						return true;
					}
				});

	}
}
