/*
 * Shows the allergens of one menu item. It takes the item code from the launching intent's
 * "codigo_articulo" extra and reads that item's allergen ids and its record through CartaProvider.
 * It then adds one text row per allergen to a vertical list and titles the screen with the
 * allergen label and item description in the current language. As an AutoCloseableActivity it also
 * closes itself after the configured idle time, and the back image simply finishes it.
 */
package com.privaro.cartaelectronica;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaro.cartaelectronica.datos.CartaProvider;

public class AlergenosPorArticuloActivity extends AutoCloseableActivity {
	
	private LinearLayout listaAlergenosView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alergenos_por_articulo);
		
		listaAlergenosView = (LinearLayout) findViewById(R.id.listaAlergenos);

		// getExtras() is used without a check, so the screen must be launched with an intent
		// carrying this int extra.
		int codigo_articulo = this.getIntent().getExtras().getInt("codigo_articulo");
		Cursor allIdsAlergenosPorArticulo = CartaProvider.obtenerListaDeIdsDeAlorgenosPorArticuloId(this, codigo_articulo);
		Cursor CursorArticulo = CartaProvider.leerArticuloPorCodigo(this, codigo_articulo);

		int codigo_alergeno;
		allIdsAlergenosPorArticulo.moveToFirst();
		CursorArticulo.moveToFirst();

		// añadimos el primero
		codigo_alergeno = allIdsAlergenosPorArticulo.getInt(allIdsAlergenosPorArticulo.getColumnIndexOrThrow("alergeno_id"));
		anyadirAlergenoToListView(codigo_alergeno);
		// moveToNext walks the rows after the first one read above, so each allergen id is added
		// once, in cursor order.
		while (allIdsAlergenosPorArticulo.moveToNext()){
			codigo_alergeno = allIdsAlergenosPorArticulo.getInt(allIdsAlergenosPorArticulo.getColumnIndexOrThrow("alergeno_id"));
			anyadirAlergenoToListView(codigo_alergeno);
		}

		allIdsAlergenosPorArticulo.close();
		
		String textoTitulo = "";
		
		// App.IDIOMA picks both the label getter and the description column; for IDIOMA 3 the
		// title is getTextoAlergenos3() + ": " + desc_amplia_l3, and any value outside 1 to 4
		// falls back to language 1.
		switch (App.IDIOMA) {
			case 1:	{
				textoTitulo = App.Parametros.getTextoAlergenos1() + ": "+CursorArticulo.getString(CursorArticulo.getColumnIndexOrThrow("desc_amplia_l1"));
				break;
			}
			case 2:	{
				textoTitulo = App.Parametros.getTextoAlergenos2() + ": "+CursorArticulo.getString(CursorArticulo.getColumnIndexOrThrow("desc_amplia_l2"));
				break;
			}
			case 3:	{
				textoTitulo = App.Parametros.getTextoAlergenos3() + ": "+CursorArticulo.getString(CursorArticulo.getColumnIndexOrThrow("desc_amplia_l3"));
				break;
			}
			case 4:	{
				textoTitulo = App.Parametros.getTextoAlergenos4() + ": "+CursorArticulo.getString(CursorArticulo.getColumnIndexOrThrow("desc_amplia_l4"));
				break;
			}
			
			default:{
				textoTitulo = App.Parametros.getTextoAlergenos1() + ": "+CursorArticulo.getString(CursorArticulo.getColumnIndexOrThrow("desc_amplia_l1"));
				break;
			}
		}
		
		CursorArticulo.close();
		// Upper-casing runs after the language text is built, so both the label and the
		// description show in capitals.
		textoTitulo = textoTitulo.toUpperCase();
		TextView titulo = (TextView)findViewById(R.id.txtDescripcion);
		titulo.setText(textoTitulo);
		
		//Boton volver
		ImageView btnVolver = (ImageView) findViewById(R.id.imgVolver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salir();
			}
		});
	}
	
	/**
	 * Each allergen name is looked up by id in the current language and appended as a 20 sp black
	 * row, with 20 px left and bottom padding.
	 */
	private void anyadirAlergenoToListView(int codigo_alergeno) {
		TextView tv = new TextView(this);
		tv.setText(CartaProvider.obtenerNombreInternacionalizadoDeAlergenoPorId(this, codigo_alergeno));
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(20, 0, 0, 20);
		listaAlergenosView.addView(tv);
	}

	private void salir(){
		finish();
	}

}
