/*
 * Lets the user set a text's font source, size and colour, redraws a sample after each change, and
 * returns the three values to the screen that started it for a result. onCreate reads the current
 * values from the Intent extras, falling back to "default", 12 and opaque black. It fills the two
 * fields and paints the caller's background before it registers the listeners and draws the sample
 * once. Each watcher or colour pick updates one field and redraws, so the fields always hold what
 * Save returns.
 */
package com.privaro.cartaelectronica;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaro.cartaelectronica.utilidades.BackgroundUtils;
import com.privaro.cartaelectronica.utilidades.BitmapUtils;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Screen for picking a text's font family, size and colour, with a sample text drawn on the
 * background of the screen being styled. Like ChooseBgActivity it always returns RESULT_OK, and
 * the "action" extra tells a save ("saveTextConfig") from a cancel ("voidReturn").
 */
public class ChooseTypeFont extends Activity {

	/**
	 * Never null or blank: a missing extra and an empty or all-space entry both become "default".
	 */
	private String fontFamilyFontSrc;
	/**
	 * Always the last positive size read; leerTamanyo hands it back when the typed text is
	 * refused.
	 */
	private float fontSize;
	private int textColor;

	private TextView textViewMuestra;
	private EditText wheelEditTextFontFamily, wheelEditTextFontSize;
	private RelativeLayout RlButtonCambiarColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_type_font);

		Intent intent = getIntent();
		fontFamilyFontSrc = intent.getStringExtra("fontFamilyFontSrc");
		if (fontFamilyFontSrc == null)
			fontFamilyFontSrc = "default";
		fontSize = intent.getFloatExtra("fontSize", 12f);
		textColor = intent.getIntExtra("textColor", Color.parseColor("#000000"));

		textViewMuestra = (TextView) findViewById(R.id.textView2);
		wheelEditTextFontFamily = (EditText) findViewById(R.id.wheelEditTextFontFamily);
		wheelEditTextFontSize = (EditText) findViewById(R.id.wheelEditTextFontSize);
		RlButtonCambiarColor = (RelativeLayout) findViewById(R.id.RlButtonCambiarColor);

		// The fields are filled before setEvents adds the watchers, so this setText triggers no
		// watcher; the explicit actualizarMuestra call below draws the first sample instead.
		wheelEditTextFontFamily.setText(fontFamilyFontSrc);
		// String.valueOf gives a decimal form, so a stored 25 reopens as "25.0".
		wheelEditTextFontSize.setText(String.valueOf(fontSize));

		ponerFondo(intent);
		setEvents();
		actualizarMuestra();
	}

	/**
	 * Draws the background the way the styled screens do: mode 3 colour only, mode 2 image only,
	 * any other mode the image over the colour.
	 */
	private void ponerFondo(Intent intent) {
		// A missing mode counts as 1, which takes both branches: the colour, then the image over
		// it when there is a path.
		int bgModeChoosed = intent.getIntExtra("bgModeChoosed", 1);
		String imagenFondo = intent.getStringExtra("imagenFondo");
		if (bgModeChoosed != 2) {
			findViewById(R.id.relativeLayout1).setBackgroundColor(
					intent.getIntExtra("intBgColorSelected", Color.parseColor("#FFFFFF")));
		}
		// A null path or "default" means no image, and a failed load is only printed, leaving the
		// colour or the plain layout.
		if (bgModeChoosed != 3 && imagenFondo != null && !imagenFondo.equals("default")) {
			try {
				BitmapUtils.cargarFondoOptimizadoEnRelativeLayout(new File(imagenFondo),
						(RelativeLayout) findViewById(R.id.RlSetImageBg), 450,
						BackgroundUtils.getTileModeFromBgMode(bgModeChoosed),
						BackgroundUtils.getGravityTypeFromBgMode(bgModeChoosed));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void actualizarMuestra() {
		// Every redraw starts from the default typeface, then passes the colour, size and source
		// to App.setTextViewTypeFont.
		textViewMuestra.setTypeface(Typeface.DEFAULT);
		App.setTextViewTypeFont(textViewMuestra, textColor, fontSize, fontFamilyFontSrc);
		RlButtonCambiarColor.setBackgroundColor(textColor);
	}

	/**
	 * Returns the size typed in, or the last valid size when the text is not a positive number, so
	 * such a text is refused and Save returns the size kept.
	 */
	private float leerTamanyo() {
		try {
			// Example: " 30 " gives 30, while "grande" throws and "0" or "-4" fails the check;
			// each of those returns the kept size instead.
			float tamanyo = Float.parseFloat(wheelEditTextFontSize.getText().toString().trim());
			if (tamanyo > 0)
				return tamanyo;
		} catch (NumberFormatException e) {
		}
		return fontSize;
	}

	private void setEvents() {
		wheelEditTextFontFamily.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s) {
				String texto = s.toString().trim();
				fontFamilyFontSrc = TextUtils.isEmpty(texto) ? "default" : texto;
				actualizarMuestra();
			}
		});
		wheelEditTextFontSize.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s) {
				// Runs on every keystroke: typing "25" then "grande" leaves fontSize at 25, so
				// both the sample and Save keep the last valid size.
				fontSize = leerTamanyo();
				actualizarMuestra();
			}
		});

		((Button) findViewById(R.id.buttonCambiarColor)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens on the current colour, and only onOk changes it, so cancelling
				// the dialog keeps the old colour.
				new AmbilWarnaDialog(ChooseTypeFont.this, textColor,
						new AmbilWarnaDialog.OnAmbilWarnaListener() {
							@Override
							public void onOk(AmbilWarnaDialog dialog, int color) {
								textColor = color;
								actualizarMuestra();
							}

							@Override
							public void onCancel(AmbilWarnaDialog dialog) {
							}
						}).show();
			}
		});

		((Button) findViewById(R.id.ButtonSaveChanges)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// activityChildren names this screen to the caller, and the "saveTextConfig"
				// action tells it to read the three values.
				Intent dataToReturn = new Intent();
				dataToReturn.putExtra("activityChildren", "ChooseTypeFontActivity");
				dataToReturn.putExtra("action", "saveTextConfig");
				dataToReturn.putExtra("fontFamilyFontSrc", fontFamilyFontSrc);
				dataToReturn.putExtra("fontSize", fontSize);
				dataToReturn.putExtra("textColor", textColor);
				setResult(RESULT_OK, dataToReturn);
				finish();
			}
		});

		((Button) findViewById(R.id.ButtonCancelChanges)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalizarSinAccion();
			}
		});
	}

	/**
	 * Carries no font values, so the caller has nothing to store; Cancel and Back both end here.
	 */
	public void finalizarSinAccion() {
		Intent dataToReturn = new Intent();
		dataToReturn.putExtra("activityChildren", "ChooseTypeFontActivity");
		dataToReturn.putExtra("action", "voidReturn");
		setResult(RESULT_OK, dataToReturn);
		finish();
	}

	/**
	 * Replaces the default Back so the caller still gets RESULT_OK with the marker extras, instead
	 * of RESULT_CANCELED with no Intent.
	 */
	@Override
	public void onBackPressed() {
		finalizarSinAccion();
	}
}
