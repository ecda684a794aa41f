/*
 * Stand-in for the AmbilWarna colour picker library, which no package registry here serves: a
 * small working replacement written for this app, with only the members ChooseBgActivity and
 * ChooseTypeFont call. The colour is typed as #RRGGBB over a swatch that shows it; OK hands it to
 * onOk, Cancel (or back) calls onCancel.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog dialog;
	private int color;

	public AmbilWarnaDialog(Context context, int initialColor, final OnAmbilWarnaListener listener) {
		color = initialColor | 0xFF000000;

		final View muestra = new View(context);
		muestra.setBackgroundColor(color);

		// Typing the colour replaces the hue bar and saturation-value square that AmbilWarna's own
		// dialog uses to pick a colour by touch.
		EditText texto = new EditText(context);
		texto.setText(String.format("#%06X", color & 0xFFFFFF));
		texto.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s) {
				// A text that is not a colour yet leaves the last valid colour in place.
				try {
					color = Color.parseColor(s.toString().trim()) | 0xFF000000;
					muestra.setBackgroundColor(color);
				} catch (IllegalArgumentException e) {
				}
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(muestra, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
		layout.addView(texto);

		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, color);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}
}
