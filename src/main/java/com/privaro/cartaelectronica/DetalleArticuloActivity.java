/*
 * Shows one catalogue article in detail or, when the launching intent carries a positive
 * "codigo_menu", the breakdown of a set menu into titled groups of dishes. onCreate reads the
 * article row through CartaProvider and picks the mode. It then fills the matching panel, paints
 * its background and sets up the allergen label. Both modes take the name and price from the
 * article cursor, and menu mode adds a second cursor of dish rows. Text columns and labels follow
 * App.IDIOMA, with language 1 as the fallback. Optional fonts, colours and backgrounds come from
 * default shared preferences read at creation, and a password-guarded options menu opens their
 * editor.
 */
package com.privaro.cartaelectronica;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaro.cartaelectronica.datos.CartaProvider;
import com.privaro.cartaelectronica.utilidades.BackgroundUtils;
import com.privaro.cartaelectronica.utilidades.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class DetalleArticuloActivity extends AutoCloseableActivity {

	private static final String LOG_TAG = "DetallePlatoActivity";

	/**
	 * Row _id of the shown article, kept so that onRestart can relaunch on the same row.
	 */
	private int PRODUCT_SELECTED;

	/**
	 * Article row from CartaProvider.leerArticulo. It is read in onCreate, cargarInfoArticulo and
	 * cargarPlatosDeMenu, and closed in onDestroy.
	 */
	private Cursor mCurArticulo;
	/**
	 * Dish rows of the set menu, each with its group code, description and supplement. It is
	 * opened only in menu mode, so it stays null in article mode. cargarPlatosDeMenu and
	 * cargarInfoPlatoMenu both move this one cursor.
	 */
	private Cursor mCurDefinifionPlatosMenu;
	
	/**
	 * Static, but reassigned from the application context on each creation.
	 */
	private static SharedPreferences sharedPref;
	/**
	 * Style switches read once in onCreate: this one governs article mode and the next one governs
	 * menu mode.
	 */
	private boolean aplicarEstilos;
	private boolean aplicarEstilosMenu;
	private static final int DIALOG_PWD_CONFIG = 0;
	
	/**
	 * Request code sent with the launch of the allergen screen.
	 */
	private int RESULT_ALERGIAS=30;
	/**
	 * Set menu code from the launching intent; 0, which is also what a missing extra reads as,
	 * selects article mode.
	 */
	private int mIdMenu = 0;
	/**
	 * Container that menu mode fills with one heading per group and one line per dish; it is
	 * hidden in article mode.
	 */
	private View LinearLayoutGridViewPlatosMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Label inherited from AutoCloseableActivity; it is overwritten below in menu mode.
		ActivityName = "Detalle de artículo";
		
		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		
		// Both style flags are read before any panel is filled, because every loading method below
		// checks them.
		aplicarEstilos = sharedPref
				.getBoolean(
						"habilitarEstilosPersonalizadosDescripcionProducto",
						false);
		
		aplicarEstilosMenu = sharedPref.getBoolean(
				"habilitarEstilosPersonalizadosDescripcionMenu", false);
		
		setContentView(R.layout.detalle_articulo);
		
		LinearLayoutGridViewPlatosMenu = findViewById(R.id.LinearLayoutGridViewPlatosMenu);
		
	    // Dims what lies behind this window.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
	            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.dimAmount=0.666f;

		// The caller must pass extras: getExtras returns null when there are none, and "_id" is
		// needed to read the article. A missing "codigo_menu" reads as 0.
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("_id");
		
		mIdMenu = extras.getInt("codigo_menu");
		
		LinearLayout LlDefinicionArticulo = (LinearLayout) findViewById(R.id.LinearLayoutDescripcionProducto);
		
		
		mCurArticulo = CartaProvider.leerArticulo(this, id);
		PRODUCT_SELECTED = id;
		
		
		// Menu mode hides the article panel, shows the group container and opens the dish cursor.
		// The list is built before the menu background is painted.
		if (mIdMenu > 0) {
			ActivityName = "Desglose menú";
			LlDefinicionArticulo.setVisibility(View.GONE);
			LinearLayoutGridViewPlatosMenu.setVisibility(View.VISIBLE);
			
			mCurDefinifionPlatosMenu = CartaProvider.leerPlatosMenu(getApplicationContext(), mIdMenu);
			
			cargarPlatosDeMenu();
			
			// A background failure is only printed, so the filled panel still shows.
			try {
				cambiarFondoPantallaMenus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			
			LinearLayoutGridViewPlatosMenu.setVisibility(View.GONE);
			LlDefinicionArticulo.setVisibility(View.VISIBLE);
			
			cargarInfoArticulo();
			
			try {
				cambiarFondoPantalla();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Allergens are looked up by the article's "codigo" column, not by the _id used to read
		// the row. This reads the row under the cursor without moving it, in both modes.
		final int codigo_articulo = mCurArticulo.getInt(mCurArticulo
				.getColumnIndexOrThrow("codigo"));
		
		setearBotonAlergenos(codigo_articulo);

		// The back image finishes without setting any result.
		ImageView imgVolver = (ImageView) findViewById(R.id.imgVolver);
		imgVolver.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		
		});
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		App.guardarPreferenciasGlobales();
		
		// Style preferences are read only in onCreate, so the screen relaunches itself to pick up
		// changes, on the same article and in the same mode (article or set menu). Its result
		// ("autoclose") goes on to the screen that opened this one.
		Intent intent = new Intent(DetalleArticuloActivity.this, DetalleArticuloActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("_id", PRODUCT_SELECTED);
		intent.putExtra("codigo_menu", mIdMenu);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursors read in onCreate are released with the screen.
		mCurArticulo.close();
		// The dish cursor exists only in menu mode.
		if (mCurDefinifionPlatosMenu != null)
			mCurDefinifionPlatosMenu.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the entrance animation, with hold for the screen underneath, each time this screen
		// resumes.
		this.overridePendingTransition(R.anim.detalles_articulo_in, R.anim.hold);
	}
	
	/**
	 * Fills the article panel from the current row of mCurArticulo: name and detailed description
	 * in the current language, then price and image. With aplicarEstilos set, each of the three
	 * texts gets its own colour, size and font from preferences, defaulting to black, 20 and
	 * "default". Nothing is filled if the cursor is null.
	 */
	protected void cargarInfoArticulo() {
		
		
		if (mCurArticulo != null) {
			
			String colDesc;
			String colDetall;
			
			// Languages 2 to 4 have their own columns; 1 and any other value fall back to the _l1
			// columns.
			switch (App.IDIOMA) {
			case 2:
				colDesc = "descripcion_l2";
				colDetall = "desc_detall_l2";
				break;
			case 3:
				colDesc = "descripcion_l3";
				colDetall = "desc_detall_l3";
				break;
			case 4:
				colDesc = "descripcion_l4";
				colDetall = "desc_detall_l4";
				break;
			default:
				colDesc = "descripcion_l1";
				colDetall = "desc_detall_l1";
			}
			
			String desc = mCurArticulo.getString(mCurArticulo
					.getColumnIndexOrThrow(colDesc));

			String descDetall = mCurArticulo.getString(mCurArticulo
					.getColumnIndexOrThrow(colDetall));
			
			String imagen = mCurArticulo.getString(mCurArticulo
					.getColumnIndexOrThrow("imagen"));
			
			// Formatted with the default locale, so 12.5 shows as "12.50 €", or as "12,50 €" where
			// the locale uses a decimal comma.
			String precio = String.format("%.2f €", mCurArticulo.getFloat(mCurArticulo.getColumnIndexOrThrow("precio")));

			// Rotulamos la descripción
			TextView txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
			txtDescripcion.setText(desc);
			
			if(aplicarEstilos) {
				int color = sharedPref.getInt(
						"textColor_TfNombreProductosDescripcionProducto",
						Color.parseColor("#000000"));
				float fontSize = sharedPref
						.getFloat(
								"fontSize_TfNombreProductosDescripcionProducto",
								20f);
				String fontFamilySRC = sharedPref
						.getString(
								"fontFamilyFontSrc_TfNombreProductosDescripcionProducto",
								"default");
				App.setTextViewTypeFont(
						(TextView) findViewById(R.id.txtDescripcion), color,
						fontSize, fontFamilySRC);
			}
			
			// Mostramos la descripción detallada
			TextView txtDescDetallada = (TextView) findViewById(R.id.txtDescDetallada);
			txtDescDetallada.setText(descDetall);
			
			if(aplicarEstilos) {
				int colorDes = sharedPref.getInt(
						"textColor_TfDescripcionProductosDescripcionProducto",
						Color.parseColor("#000000"));
				float fontSizeDes = sharedPref
						.getFloat(
								"fontSize_TfDescripcionProductosDescripcionProducto",
								20f);
				String fontFamilySRCDes = sharedPref
						.getString(
								"fontFamilyFontSrc_TfDescripcionProductosDescripcionProducto",
								"default");
				App.setTextViewTypeFont(
						(TextView) findViewById(R.id.txtDescDetallada), colorDes,
						fontSizeDes, fontFamilySRCDes);
			}
			
			// Rotulamos el precio
			TextView txtPrecio = (TextView) findViewById(R.id.txtPrecio);
			txtPrecio.setText(precio);
			
			if(aplicarEstilos) {
				int colorPre = sharedPref.getInt(
						"textColor_TfPreciosProductosDescripcionProducto",
						Color.parseColor("#000000"));
				float fontSizePre = sharedPref
						.getFloat(
								"fontSize_TfPreciosProductosDescripcionProducto",
								20f);
				String fontFamilySRCPre = sharedPref
						.getString(
								"fontFamilyFontSrc_TfPreciosProductosDescripcionProducto",
								"default");
				App.setTextViewTypeFont(
						(TextView) findViewById(R.id.txtPrecio), colorPre,
						fontSizePre, fontFamilySRCPre);
			}
			
			ImageView imgArt = (ImageView) findViewById(R.id.imgArticulo);
			// Each failure only logs and shows a toast naming the file, and the texts set above
			// remain. An OutOfMemoryError from a large image is caught here too.
			try {
				App.cargarImagen(this, imagen, imgArt, 1000, true);
			} catch (FileNotFoundException e) {
				Log.i(LOG_TAG, "No existe el fichero "+imagen);
				Toast.makeText(this, String.format(getString(R.string.toast_img_no_existe),imagen), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (OutOfMemoryError e){
				Log.i(LOG_TAG, "El fichero "+imagen+" es demasiado grande.");
				Toast.makeText(this, String.format(getString(R.string.toast_img_enorme),imagen), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				Log.i(LOG_TAG, "Excepción al cargar la imagen "+imagen+" "+e.getMessage());
				Toast.makeText(this, String.format(getString(R.string.toast_img_exception),imagen)+"\n\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Labels the allergen link in the current language. The link is made visible and clickable
	 * only when CartaProvider reports allergens for this article code; otherwise it is removed
	 * from the layout.
	 */
	private void setearBotonAlergenos(final int codigo_articulo) {
		
		final TextView etiquetaAlergenos = (TextView) findViewById(R.id.etiquetaAlergenos);
		
			
		String textoEtiquetaAlergenos;
		
		switch (App.IDIOMA) {
		case 2:
			textoEtiquetaAlergenos = App.Parametros.getTextoVerAlergenos2();
			break;
		case 3:
			textoEtiquetaAlergenos = App.Parametros.getTextoVerAlergenos3();
			break;
		case 4:
			textoEtiquetaAlergenos = App.Parametros.getTextoVerAlergenos4();
			break;
		default:
			textoEtiquetaAlergenos = App.Parametros.getTextoVerAlergenos1();
			break;
		}
		
		etiquetaAlergenos.setText(textoEtiquetaAlergenos);
		
		if (CartaProvider.articuloTieneAlergenos(this, codigo_articulo)) {
			
			etiquetaAlergenos.setVisibility(View.VISIBLE);
			
			etiquetaAlergenos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the allergen list for this article code; its result comes back under
					// request code RESULT_ALERGIAS.
					Intent intentAlergenosPorArticuloActivity = new Intent(
							DetalleArticuloActivity.this,
							AlergenosPorArticuloActivity.class);
					intentAlergenosPorArticuloActivity.putExtra("codigo_articulo",
							codigo_articulo);
					startActivityForResult(intentAlergenosPorArticuloActivity,
							RESULT_ALERGIAS);
				}
			});
		} else {
			etiquetaAlergenos.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the menu list, relying on rows of one group being adjacent. Take rows with groups 5,
	 * 5, 7: heading 5 is added, cargarInfoPlatoMenu adds rows 0 and 1 and leaves the cursor on row
	 * 1, and moveToNext then reaches row 2 for heading 7 and its dish. A group that reappears
	 * after another group gets a second heading.
	 */
	private void cargarPlatosDeMenu() {
		
		if (mCurDefinifionPlatosMenu != null) {
			
			String colDesc;
			
			switch (App.IDIOMA) {
			case 2:
				colDesc = "descripcion_l2";
				break;
			case 3:
				colDesc = "descripcion_l3";
				break;
			case 4:
				colDesc = "descripcion_l4";
				break;
			default:
				colDesc = "descripcion_l1";
			}
			
			String precio = String.format("%.2f €", mCurArticulo.getFloat(mCurArticulo.getColumnIndexOrThrow("precio")));

			String desc = mCurArticulo.getString(mCurArticulo
					.getColumnIndexOrThrow(colDesc));
			
			// Rotulamos los precios
			TextView txtPrecioMenu = (TextView) findViewById(R.id.txtPrecioMenu);
			txtPrecioMenu.setText(precio);
			
			// Rotulamos la descripción
			TextView txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
			txtDescripcion.setText(desc);
			
			int indexColumnGrupoMenuId;
			String columnGrupoMenuId = "codigo_grupo_menu";

			indexColumnGrupoMenuId = mCurDefinifionPlatosMenu
					.getColumnIndexOrThrow(columnGrupoMenuId);
			
			// The row under the cursor is read without moving it first, so the cursor must already
			// sit on the first dish; with no dish rows there is no row to read.
			int grupoMenuActual = mCurDefinifionPlatosMenu.getInt(indexColumnGrupoMenuId);
			rotularTituloGrupoMenu(grupoMenuActual);
			
			cargarInfoPlatoMenu(grupoMenuActual);
			

			// Cargamos los articulos que pertenecen al grupo 
			while (mCurDefinifionPlatosMenu.moveToNext()) {
				grupoMenuActual = mCurDefinifionPlatosMenu.getInt(indexColumnGrupoMenuId);
				rotularTituloGrupoMenu(grupoMenuActual);
				cargarInfoPlatoMenu(grupoMenuActual);
			}
			
			// Aplicamos los estilos correspondientes
			if (aplicarEstilosMenu) {
				int priceTextColor = sharedPref.getInt(
						"textColor_TfPriceDescripcionMenu",
						Color.parseColor("#000000"));
				float priceTextFontSize = sharedPref.getFloat(
						"fontSize_TfPriceDescripcionMenu",
						20);
				String priceFontFamilySRC = sharedPref.getString(
						"fontFamilyFontSrc_TfPriceDescripcionMenu",
						"default");
				App.setTextViewTypeFont(
						(TextView) findViewById(R.id.txtPrecioMenu),
						priceTextColor, priceTextFontSize, priceFontFamilySRC);
			}
			
			if (aplicarEstilosMenu) {
				int nameTextTextColor = sharedPref
						.getInt("textColor_TfProductNameDescripcionMenu",
								Color.parseColor("#000000"));
				float nameTextFontSize = sharedPref.getFloat(
						"fontSize_TfProductNameDescripcionMenu",
						20);
				String nameFontFamilySRC = sharedPref
						.getString("fontFamilyFontSrc_TfProductNameDescripcionMenu",
								"default");

				App.setTextViewTypeFont(
						(TextView) findViewById(R.id.txtDescripcion),
						nameTextTextColor, nameTextFontSize, nameFontFamilySRC);
			}
			
		}

	}

	/**
	 * Adds a heading for one group. The name is read in the current language from
	 * CartaProvider.leerGrupoMenu, whose cursor is closed right away, and the heading is appended
	 * to the menu container. Without menu styles it is black, bold serif, size 26.
	 */
	private void rotularTituloGrupoMenu(int grupoMenuActual) {
		
		Cursor datosGrupoMenuActual = CartaProvider.leerGrupoMenu(getApplicationContext(), grupoMenuActual);
		
		String columnName;
		
		switch (App.IDIOMA) {
		
			case 2:
				columnName = "descripcion_idioma2";
				break;
			case 3:
				columnName = "descripcion_idioma3";
				break;
			case 4:
				columnName = "descripcion_idioma4";
				break;
			default:
				columnName = "descripcion_idioma1";		
			
		}
		
		// The group cursor is read where it stands, so it must arrive positioned on that group's
		// row.
		int indexColumnName = datosGrupoMenuActual.getColumnIndexOrThrow(columnName);
		String nombre = datosGrupoMenuActual.getString(indexColumnName);
		datosGrupoMenuActual.close();
		
		TextView tv = new TextView(getApplicationContext());
		tv.setText(nombre);
		// The id is the group code times 1000, so group 7 gets 7000.
		tv.setId((grupoMenuActual * 1000));
		tv.setVisibility(View.VISIBLE);
		
		
		int color = Color.parseColor("#000000");
		float fontSize = 26;
		String fontFamilySRC = "default";
		if (aplicarEstilosMenu) {
			color = sharedPref.getInt("textColor_TfGroupMenuNameDescripcionMenu",Color.parseColor("#000000"));
			fontSize = sharedPref.getFloat("fontSize_TfGroupMenuNameDescripcionMenu", 26);
			fontFamilySRC = sharedPref.getString("fontFamilyFontSrc_TfGroupMenuNameDescripcionMenu", "default");
		}

		// Bold serif is set first, then setTextViewTypeFont applies colour, size and the font
		// source.
		tv.setTypeface(Typeface.SERIF, Typeface.BOLD);
		App.setTextViewTypeFont(tv, color, fontSize, fontFamilySRC);
		tv.setPadding(10, 25, 5, 10);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		tv.setLayoutParams(lp);
		
		((LinearLayout) LinearLayoutGridViewPlatosMenu).addView(tv);

	}

	/**
	 * Appends one line per dish for as long as consecutive rows belong to grupoMenuActual,
	 * starting at the row under the cursor. Without menu styles a dish is black serif at size 22,
	 * indented 30 pixels under its heading.
	 */
	private void cargarInfoPlatoMenu(int grupoMenuActual) {
		
		String columnGrupoMenuDescripcionPlato;
		String columnGrupoMenuId = "codigo_grupo_menu";
		String columnGrupoMenuSuplemento = "suplemento";
		switch (App.IDIOMA) {
			case 2:
				columnGrupoMenuDescripcionPlato = "descripcion_idioma2";
				break;
			case 3:
				columnGrupoMenuDescripcionPlato = "descripcion_idioma3";
				break;
			case 4:
				columnGrupoMenuDescripcionPlato = "descripcion_idioma4";
				break;
			default:
				columnGrupoMenuDescripcionPlato = "descripcion_idioma1";
		}
		
		int indexColumnGrupoMenuId = mCurDefinifionPlatosMenu.getColumnIndexOrThrow(columnGrupoMenuId);
		int indexColumnGrupoMenuDescripcionPlato = mCurDefinifionPlatosMenu.getColumnIndexOrThrow(columnGrupoMenuDescripcionPlato);
		int indexColumnSuplemento = mCurDefinifionPlatosMenu.getColumnIndexOrThrow(columnGrupoMenuSuplemento);
		
		boolean continuar = true;
		int grupoMenuId = mCurDefinifionPlatosMenu.getInt(indexColumnGrupoMenuId);
		
		// Stops at the first row of another group, or when the cursor runs past the last row.
		while(grupoMenuActual == grupoMenuId && continuar) {
		
			int count = 0;
			
			String nombrePlato = mCurDefinifionPlatosMenu.getString(indexColumnGrupoMenuDescripcionPlato);
		
			float suplemento = mCurDefinifionPlatosMenu.getFloat(indexColumnSuplemento);
			
			// A positive supplement is appended with the same formatting as prices, so "Paella"
			// with 2.5 becomes "Paella (+2.50 €)". Zero or negative adds nothing.
			if (suplemento > 0) {
				nombrePlato += " (+"+String.format("%.2f €", suplemento)+")";
			}	
			
			TextView tv = new TextView(getApplicationContext());
			tv.setText(nombrePlato);
			tv.setId(count++);
			tv.setVisibility(View.VISIBLE);

			int color = Color.parseColor("#000000");
			float fontSize = 22;
			String fontFamilySRC = "default";

		
			if(aplicarEstilosMenu){
				color = sharedPref
						.getInt("textColor_TfMenuDishDescriptionDescripcionMenu",
								Color.parseColor("#000000"));
				fontSize = sharedPref.getFloat(
						"fontSize_TfMenuDishDescriptionDescripcionMenu", 22);
				fontFamilySRC = sharedPref
						.getString(
								"fontFamilyFontSrc_TfMenuDishDescriptionDescripcionMenu",
								"default");
			} else {
				tv.setTypeface(Typeface.SERIF);
			}

			App.setTextViewTypeFont(tv, color, fontSize, fontFamilySRC);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			tv.setLayoutParams(lp);
			
			tv.setPadding(30, 0, 0, 0);
	
			((LinearLayout) LinearLayoutGridViewPlatosMenu).addView(tv);
			
			// moveToNext both advances the cursor and reports whether a row remains; false means
			// the dish cursor is exhausted.
			if(!mCurDefinifionPlatosMenu.moveToNext())
				continuar = false;
			else
				grupoMenuId = mCurDefinifionPlatosMenu.getInt(indexColumnGrupoMenuId);
		}
		
		// Se deja el cursor en el último plato del grupo para el bucle llamante
		if(continuar) {
			// This runs only when the loop stopped on a row of the next group. After running off
			// the end, the cursor stays past the last row, so the caller's moveToNext fails and
			// its loop ends.
			mCurDefinifionPlatosMenu.moveToPrevious();
		}

	}

	
/**
 * Opens this screen's style preferences. When the screen is later restarted, onRestart rebuilds it
 * so the new values apply.
 */
private void irPreferencias() {
		
		Intent i = new Intent(this, PreferenceActivityDescripcionProducto.class);
		startActivity(i);
		
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.opciones_carta, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// The style settings of this screen open once the password dialog accepts.
	switch (item.getItemId()) {
		case R.id.menu_opc_configuracion_carta:
			showDialog(DIALOG_PWD_CONFIG);
			return true;
		default:
			return super.onOptionsItemSelected(item);
	}
}

/**
 * Builds the password dialog for DIALOG_PWD_CONFIG; any other id gets an empty AlertDialog from
 * the same builder.
 */
@Override
protected Dialog onCreateDialog(int id) {

	AlertDialog.Builder builder = new AlertDialog.Builder(this);

	switch (id) {

	case DIALOG_PWD_CONFIG: // Caso en el que el usuario presiona la
		// configuración
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.password_dialog,
				(ViewGroup) findViewById(R.id.layFondo), false);

		final TextView txtAviso = (TextView) layout
				.findViewById(R.id.txtAviso);

		final EditText txtPwd = (EditText) layout
				.findViewById(R.id.editTxtPwd);

		builder.setTitle(R.string.password);
		// The warning line stays hidden, so a wrong password just closes the dialog with no
		// message.
		txtAviso.setVisibility(View.GONE);
		builder.setView(layout);

		builder.setNegativeButton(R.string.alert_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// removeDialog drops the cached dialog, so the next showing is rebuilt
						// with an empty password field.
						DetalleArticuloActivity.this.removeDialog(DIALOG_PWD_CONFIG);
					}
				});

		builder.setPositiveButton(R.string.alert_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String strPwd = txtPwd.getText().toString();

						// The typed text must equal App.Parametros.getPasswordUtils() exactly;
						// only a match opens the preferences.
						if (strPwd.equals(App.Parametros
								.getPasswordUtils())) {
							// LANZAMOS LAS PREFERENCIAS
							irPreferencias();
						}
						// Removed on OK as well, whether or not the password matched.
						DetalleArticuloActivity.this
								.removeDialog(DIALOG_PWD_CONFIG);
					}
				});
		break;
	default:
		break;
	}

	return builder.create();

}

/**
 * Paints the article background only when aplicarEstilos is set; otherwise the layout's own
 * backgrounds stay. bgModeChoosed, default 1, decides the layers: 3 clears the image and paints
 * only the colour, 2 draws only the image, and any other mode draws both. Tile mode and gravity
 * for the image come from BackgroundUtils for that mode.
 */
public void cambiarFondoPantalla() throws Exception {
	
	LinearLayout LinearLayoutDescripcionProductoBackImage = (LinearLayout) findViewById(R.id.LinearLayoutDescripcionProductoBackImage);

	LinearLayout LinearLayoutDescripcionProductoBackColor = (LinearLayout) findViewById(R.id.LinearLayoutDescripcionProductoBackColor);
	ScrollView scrollViewDetallesProducto = (ScrollView) findViewById(R.id.scrollViewDetallesProducto);
	
	if (aplicarEstilos) {

		int bgModeChoosed = sharedPref.getInt(
				"bgModeChoosed_DescripcionProducto", 1);
		
		if (bgModeChoosed != 3) {
			String rutaImagenDeFondo = sharedPref.getString(
					"rutaImagenBG_DescripcionProducto",
					"default_bg");

			Shader.TileMode repeatMode = BackgroundUtils
					.getTileModeFromBgMode(bgModeChoosed);
			int gravityType = BackgroundUtils
					.getGravityTypeFromBgMode(bgModeChoosed);

			// "default_bg", which is also what a missing key reads as, means no image file, and
			// the image layer is cleared.
			if (!rutaImagenDeFondo
					.equals("default_bg")) {

				// The file is loaded into the image layer using that layer's current width.
				BitmapUtils.cargarFondoOptimizadoEnLinearLayout(
						new File(rutaImagenDeFondo),
						LinearLayoutDescripcionProductoBackImage,
						LinearLayoutDescripcionProductoBackImage.getWidth(),
						repeatMode, gravityType);
			} else {

				LinearLayoutDescripcionProductoBackImage
						.setBackgroundDrawable(null);
			}
		} else {
			LinearLayoutDescripcionProductoBackImage.setBackgroundDrawable(null);
		}
		
		// The colour, white unless set, goes on both the colour layer and the scroll view so that
		// the two match.
		if (bgModeChoosed != 2) {
			int color = sharedPref
					.getInt("intBgColorSelected_DescripcionProducto",
							Color.parseColor("#FFFFFF"));
			LinearLayoutDescripcionProductoBackColor
			.setBackgroundColor(color);
			scrollViewDetallesProducto.setBackgroundColor(color);
		}
		
	}

}

/**
 * Same layering as cambiarFondoPantalla, for menu mode, driven by aplicarEstilosMenu and the
 * _DescripcionMenu keys.
 */
public void cambiarFondoPantallaMenus() throws Exception {
	
	LinearLayout LinearLayoutDescripcionProductoBackImage = (LinearLayout) findViewById(R.id.LinearLayoutDescripcionProductoBackImage);

	LinearLayout LinearLayoutDescripcionProductoBackColor = (LinearLayout) findViewById(R.id.LinearLayoutDescripcionProductoBackColor);
	ScrollView scrollViewDetallesProducto = (ScrollView) findViewById(R.id.scrollViewDetallesProducto);
	if (aplicarEstilosMenu) {

		int bgModeChoosed = sharedPref.getInt(
				"bgModeChoosed_DescripcionMenu", 1);

		if (bgModeChoosed != 3) {
			String rutaImagenDeFondo = sharedPref.getString(
					"rutaImagenBG_DescripcionMenu",
					"default_bg");

			Shader.TileMode repeatMode = BackgroundUtils
					.getTileModeFromBgMode(bgModeChoosed);
			int gravityType = BackgroundUtils
					.getGravityTypeFromBgMode(bgModeChoosed);

			if (!rutaImagenDeFondo
					.equals("default_bg")) {

				BitmapUtils.cargarFondoOptimizadoEnLinearLayout(
						new File(rutaImagenDeFondo),
						LinearLayoutDescripcionProductoBackImage,
						LinearLayoutDescripcionProductoBackImage.getWidth(),
						repeatMode, gravityType);
			} else {

				LinearLayoutDescripcionProductoBackImage
						.setBackgroundDrawable(null);
			}
		} else {
			LinearLayoutDescripcionProductoBackImage
			.setBackgroundDrawable(null);
		}
		
		if (bgModeChoosed != 2) {
			int color = sharedPref
					.getInt("intBgColorSelected_DescripcionMenu",
							Color.parseColor("#FFFFFF"));
			LinearLayoutDescripcionProductoBackColor
			.setBackgroundColor(color);
			scrollViewDetallesProducto.setBackgroundColor(color);
		}
		
	}

}


@Override
public void onBackPressed() {
	// Back ends the screen with RESULT_OK and the action "backPressed" in the returned data.
	Intent dataToReturn = new Intent();
	dataToReturn.putExtra("action","backPressed");
	setResult(RESULT_OK,dataToReturn);
	finish();
}
}
