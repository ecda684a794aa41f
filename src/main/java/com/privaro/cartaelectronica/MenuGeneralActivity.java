package com.privaro.cartaelectronica;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.privaro.cartaelectronica.comu.IEventoFinRecepcion;
import com.privaro.cartaelectronica.comu.RecepcionDatos;
import com.privaro.cartaelectronica.datos.CartaProvider;
import com.privaro.cartaelectronica.utilidades.BitmapUtils;
import com.privaro.cartaelectronica.utilidades.EstadisticasUtils;
import com.privaro.cartaelectronica.utilidades.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements IEventoFinRecepcion so each RecepcionDatos task started here can report back through
 * finRecepcionDatos.
 */
public class MenuGeneralActivity extends Activity implements IEventoFinRecepcion {
	private static final String LOG_TAG ="MenuGeneralActivity";
	
	/**
	 * Static so the anonymous listeners can read it; it is re-read in onCreate and onResume so
	 * settings changed in PreferenciasActivity are seen on return.
	 */
	private static SharedPreferences sharedPref;
	
	/**
	 * Dialog ids for showDialog, onCreateDialog and removeDialog; each must be distinct because
	 * the id selects both the switch branch and the cached managed dialog.
	 */
	private static final int DIALOG_PWD_CONFIG = 0;
	private static final int DIALOG_PWD_RECEP = 1;
	private static final int DIALOG_MSGBOX_SALIR = 2;
	private static final int DIALOG_PWD_SALIR = 3;
	private static final int DIALOG_PWD_RECEP_MENUS = 4;
	private static final int DIALOG_DATE_PICKER = 5;
	private static final int DIALOG_DATE_PICKER_END = 6;
	private static final int DIALOG_PWD_DATE_PICKER = 7;
	
	/**
	 * Kept open for the whole life of the activity because it backs the language grid; its row
	 * count decides mHayDatos, and it is closed in onDestroy.
	 */
	private Cursor mCurIdiomas;
	private ListaDeIdiomasAdapter mAdapterIdiomas;
	
    private RecepcionDatos mProcesoRecibirDatos;
	private ProgressDialog mProgress;
	/**
	 * True when at least one language row exists, which this screen treats as having received
	 * data.
	 */
	private boolean mHayDatos;
	
    ImageView mImgLogo;
    TextView mTxtLogo;
    TextView mTxtSinDatos;
	
    /**
     * Used inside the end-date listener, an anonymous class, where "this" would not be the
     * activity.
     */
    private Context thisContext;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(
        		getApplicationContext());  
        
        setContentView(R.layout.menu_general);
        thisContext = this;
        
        mImgLogo = (ImageView) findViewById(R.id.imgLogoEstablecimiento);
    	mTxtLogo = (TextView) findViewById(R.id.txtNombreEstablecimiento);
    	mTxtSinDatos = (TextView) findViewById(R.id.txtAvisoSinDatos);
        
    	//Obtenemos los idiomas.
    	mCurIdiomas = CartaProvider.leerIdiomas(this);
    	//Poblamos la lista.
    	String[] from = {"descripcion"};
    	// ListaDeIdiomasAdapter overrides bindView and fills txtIdioma and the flag images itself,
    	// so this from/to pair only reaches the superclass constructor.
    	int[] to = {R.id.txtNombreDepartamento};
    	mAdapterIdiomas = new ListaDeIdiomasAdapter(this, 
				R.layout.idiomas_item, 
				mCurIdiomas, 
				from, 
				to);
    	GridView grid = (GridView)findViewById(R.id.gridIdiomas);
    	grid.setAdapter(mAdapterIdiomas);
        grid.setOnItemClickListener(clickIdioma);
        
        // Language selection is skipped when there is exactly one language, or several while
        // language selection is disabled; the language code is then forced to 1.
        if(mCurIdiomas.getCount()==1
        		|| (mCurIdiomas.getCount()>1
        		&& !App.Parametros.getActivarIdiomas())){
        	
        	App.IDIOMA = 1;
            
        	int timeoutToRuturnHere;
        	// Integer.parseInt throws NumberFormatException if the stored preference is not
        	// numeric; a missing preference falls back to "0".
        	timeoutToRuturnHere = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
    				getApplicationContext())
    				.getString("EtpActivitiAutoFinishTimeout","0"));
    		// Minutes to milliseconds, e.g. "5" gives 300000; only a zero result jumps straight to
    		// DepartamentosActivity, so any timeout keeps the user on this screen first.
    		timeoutToRuturnHere = timeoutToRuturnHere*60000;
    		
    		if(timeoutToRuturnHere == 0){
    			irDepartamentos();
    		}
        }
		// Evaluated after a possible irDepartamentos call; startActivity does not finish this
		// activity, so the header is still prepared for when the user comes back.
		mHayDatos = mCurIdiomas.getCount()!=0;
        ponerNombreRestauranteAviso(mHayDatos);
	}

	/**
	 * The id passed to onItemClick is the row id from the cursor adapter and is used to read that
	 * one language. Its "codigo" becomes the global App.IDIOMA, and its description is only needed
	 * for the statistics record, whose label joins code and text, e.g. code 2 with "English" gives
	 * "2(-)English". The cursor is closed before navigating, and a failed statistics write is only
	 * printed, so navigation still happens.
	 */
	private AdapterView.OnItemClickListener clickIdioma = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, 
				View v, 
				int position, 
				long id) {
			
			//Metemos en el mensajero el idioma seleccionado.
			Log.i(LOG_TAG, "Click en idioma id " + id);
			Cursor curIdioma = CartaProvider.leerIdioma(v.getContext(),id);
			
			App.IDIOMA = curIdioma.getInt(curIdioma.getColumnIndexOrThrow("codigo"));
			String _nombreIdioma = curIdioma.getString(curIdioma.getColumnIndexOrThrow("descripcion"));
			curIdioma.close();
			if(sharedPref.getBoolean("ChPrActivarEstadisticas", false)){
				Calendar c = Calendar.getInstance();
				try {
					EstadisticasUtils.guardarEnEstadisticas(v.getContext(),
							"menu_general", 
							"1", 
							Integer.valueOf(App.IDIOMA).toString()+"(-)"+ _nombreIdioma,
							c.getTime());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			irDepartamentos();
		}
	};
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	    	// Only the footer banner is re-evaluated when the configuration changes; the language
	    	// grid and header are left as they are.
	    	controlBannerPiePagina();
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(LOG_TAG, "onResume");
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(
        		getApplicationContext());
		// Refreshes the cached parameters that ponerNombreRestauranteAviso reads next, so a name
		// or logo changed in the preferences appears on return.
		App.Parametros.cargarPreferencias();
		
		ponerNombreRestauranteAviso(mHayDatos);
		
		// Closes any progress dialog still showing from a reception that did not finish.
		if(mProgress!= null && mProgress.isShowing()){
			mProgress.cancel();
		}
		
		// Resets the start date to today so the statistics date picker opens on the current day
		// each time the screen returns.
		final Calendar c = Calendar.getInstance();
        mIniYear = c.get(Calendar.YEAR);
        mIniMonth = c.get(Calendar.MONTH);
        mIniDay = c.get(Calendar.DAY_OF_MONTH);
		
		controlBannerPiePagina();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LOG_TAG, "onPause");
		
		// Only the last task started is referenced, so only that one is asked to cancel when the
		// screen leaves the foreground.
		if (mProcesoRecibirDatos != null) {
			mProcesoRecibirDatos.cancel(true);
        }
		if(mProgress != null){
			mProgress.cancel();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(LOG_TAG, "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter shares this cursor, so it is closed only here, after the grid can no longer
		// read it.
		mCurIdiomas.close();
		Log.i(LOG_TAG, "onDestroy");
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes the screen directly; it goes through the exit confirmation and, when
		// a utilities password is set, the password dialog.
		showDialog(DIALOG_MSGBOX_SALIR);
	}
	
	/**
	 * Without data it shows the warning and clears the header; with data it hides the warning and
	 * sets the name before the logo, so a failed image load still leaves the name visible.
	 * OutOfMemoryError needs its own catch because it is an Error and catch (Exception) would not
	 * take it. Each failure shows a different toast and is logged, and none of them stops the
	 * screen.
	 */
	private void ponerNombreRestauranteAviso(boolean hayDatos){
		if(!hayDatos){
			mTxtSinDatos.setVisibility(View.VISIBLE);
			quitarNombreRestaurante();
		}
		else{
			mTxtSinDatos.setVisibility(View.GONE);
			mTxtLogo.setText(App.Parametros.getNombreRestaurante());
			String imagen = App.Parametros.getLogoRestaurante(); 
			try {
				App.cargarImagen(this, imagen, mImgLogo, 400,true);
			} catch (FileNotFoundException e) {
				Log.i(LOG_TAG, "No existe el fichero " + imagen);
				Toast.makeText(this, R.string.toast_logo_no_existe, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				Log.i(LOG_TAG, "La imagen " + imagen + " es demasiado grande.");
				Toast.makeText(this, R.string.toast_logo_enorme, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}catch (Exception e) {
				Log.i(LOG_TAG, "Excepción al cargar la imagen " + imagen +" "+e.getMessage());
				Toast.makeText(this, getString(R.string.toast_logo_exception)+"\n\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Also called before a full reception so the old logo and name do not stay on screen while
	 * data is reloaded.
	 */
	private void quitarNombreRestaurante(){
		mImgLogo.setImageDrawable(null);
		mTxtLogo.setText("");
	}
	
    private void irDepartamentos(){
    	
    	Intent i = new Intent(this, DepartamentosActivity.class);
		startActivity(i);
    }
    
    private void irPreferencias(){
    	Intent i = new Intent(this, PreferenciasActivity.class);
		startActivity(i);
    }
    
    /**
     * Finishes only this activity; other activities in the task are not touched.
     */
    private void salir(){
    	this.finish();
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared and reinflated each time the menu is about to show, so switching the statistics
		// preference changes which menu resource is used without restarting the activity.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		if(!sharedPref.getBoolean("ChPrActivarEstadisticas", false)){
			inflater.inflate(R.menu.opciones_menu_general_sin_estadisticas, menu);
		}else{
			inflater.inflate(R.menu.opciones_menu_general, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_opc_configuracion:
	        	if (TextUtils.isEmpty(App.Parametros.getPasswordUtils())) {
	        		irPreferencias();
				}
				else{
					showDialog(DIALOG_PWD_CONFIG);
				}
	            return true;
	        case R.id.menu_opc_recibirdatos:
	        	if (TextUtils.isEmpty(App.Parametros.getPasswordUtils())) {
	        		recepcionDatosTpv();
				}
				else{
					showDialog(DIALOG_PWD_RECEP);
				}
	            return true;
	        case R.id.menu_opciones_recibir_MENUS:
	        	if (TextUtils.isEmpty(App.Parametros.getPasswordUtils())) {
	        		recepcionDatosTpvSoloMenus();
				}
				else{
					showDialog(DIALOG_PWD_RECEP_MENUS);
				}
	            return true;
	        case R.id.menu_opciones_ENVIAR_ESTADISTICAS:
	        	if (TextUtils.isEmpty(App.Parametros.getPasswordUtils())) {
	        		showDialog(DIALOG_DATE_PICKER);
				}
				else{
					showDialog(DIALOG_PWD_DATE_PICKER);
				}
	            return true;
	        case R.id.menu_opc_salir:
	        	showDialog(DIALOG_MSGBOX_SALIR);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Clears the header first, then hands the new ProgressDialog to the task while keeping it in
	 * mProgress so onPause and onResume can cancel it. Each call replaces mProcesoRecibirDatos.
	 */
	private void recepcionDatosTpv(){
		quitarNombreRestaurante();
		mProgress = new ProgressDialog(this);
		mProcesoRecibirDatos = new RecepcionDatos(this, mProgress, 1);
		mProcesoRecibirDatos.setEventoFinRecepcion(this);
		mProcesoRecibirDatos.execute();
	}
	
	/**
	 * Same as the full reception but with mode 2, and the header is left showing.
	 */
	private void recepcionDatosTpvSoloMenus(){
		mProgress = new ProgressDialog(this);
		mProcesoRecibirDatos = new RecepcionDatos(this, mProgress, 2);
		mProcesoRecibirDatos.setEventoFinRecepcion(this);
		mProcesoRecibirDatos.execute();
	}
	
	/**
	 * An empty file list only shows a long toast and starts no task; otherwise the files are
	 * handed to RecepcionDatos in mode 4.
	 */
	private void envioDeEstadisticas(ArrayList<String> listaDeFicheros){
		mProgress = new ProgressDialog(this);
		if(listaDeFicheros.size()==0){
			Toast.makeText(this, "No se recogieron estadísticas, para este local, entre las fechas seleccionadas." , Toast.LENGTH_LONG).show();
		}
		else{
			mProcesoRecibirDatos = new RecepcionDatos(this, mProgress, 4, listaDeFicheros);
			mProcesoRecibirDatos.setEventoFinRecepcion(this);
			mProcesoRecibirDatos.execute();
		}
	}
	
	/**
	 * Runs whatever the result flag is: the adapter is notified and the same language cursor is
	 * counted again to update the header and the no-data warning.
	 */
	@Override
	public void finRecepcionDatos(Boolean result) {
		mAdapterIdiomas.notifyDataSetChanged();
		mHayDatos = mCurIdiomas.getCount()!=0;
		ponerNombreRestauranteAviso(mHayDatos);
	}
    
    @Override
	@SuppressLint("NewApi")
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;
        LayoutInflater inflater;
        View layout;
        TextView txtAviso;
        final DatePickerDialog iniDatePickerDialog;
        final DatePickerDialog endDatePickerDialog;
        final EditText txtPwd;
        switch(id) {
		case DIALOG_DATE_PICKER:
			// The start picker opens on mIni*, which onResume and the password branch reset to
			// today.
			iniDatePickerDialog = new DatePickerDialog(this, getDateListener(DIALOG_DATE_PICKER), mIniYear, mIniMonth, mIniDay);
			iniDatePickerDialog.setTitle("Desde el dia");
			dialog = iniDatePickerDialog;
		break;
		case DIALOG_DATE_PICKER_END:
			Calendar cal;
			cal = Calendar.getInstance();
			// The lower bound is the start day at 00:00:00.000, so the start day itself can still
			// be chosen; with a start day of 3, day 3 stays selectable and day 2 is blocked.
			cal.set(mIniYear, mIniMonth, mIniDay,0,0,0);
			cal.set(Calendar.MILLISECOND, 0);
			
			long time = cal.getTimeInMillis();
			endDatePickerDialog = new DatePickerDialog(this, getDateListener(DIALOG_DATE_PICKER_END), mIniYear, mIniMonth, mIniDay);
			endDatePickerDialog.setTitle("Hasta el dia");
			// La fecha final no puede ser anterior a la inicial.
			endDatePickerDialog.getDatePicker().setMinDate(time);
			dialog = endDatePickerDialog;
			
			break;
		case DIALOG_PWD_DATE_PICKER:
			// Resets the start date to today before the password is asked, so the picker shown
			// after a correct password opens on the current day.
			final Calendar c = Calendar.getInstance();
	        mIniYear = c.get(Calendar.YEAR);
	        mIniMonth = c.get(Calendar.MONTH);
	        mIniDay = c.get(Calendar.DAY_OF_MONTH);
			
			// Every password dialog inflates the same password_dialog layout; txtAviso carries a
			// warning in the statistics and reception dialogs and is hidden in the configuration
			// and exit ones.
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = 
					inflater.inflate(R.layout.password_dialog, 
							(ViewGroup) findViewById(R.id.layFondo));
			
			txtAviso = (TextView) layout.findViewById(R.id.txtAviso);
			txtPwd = (EditText) layout.findViewById(R.id.editTxtPwd);
			
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Envío de estadísticas");
			String aviso = getString(R.string.kdi_atencion);
			
			aviso += "\n\n";
			aviso += "Se va a proceder con el envío de estadísticas, asegúrese de que el TPV"
					+ " se encuentra en la pantalla [Recibir datos]"
					+" (Utilidades > Configuración periféricos > Configuración Carta electrónica > Recibir datos)";
			aviso += " \n\n";
			aviso += "Introduzca el password de acceso: \n";
			txtAviso.setText(aviso);
			txtAviso.setVisibility(View.VISIBLE);
			
			builder.setView(layout); 
			builder.setNegativeButton(
					R.string.alert_cancel,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_PWD_DATE_PICKER);
						}
					});
			builder.setPositiveButton(R.string.alert_ok,
					new DialogInterface.OnClickListener() {
				
				// A wrong password only shows a toast; the dialog is removed in both cases, so the
				// user must reopen the option from the menu.
				public void onClick(DialogInterface dialog, int which) {
					String strPwd = txtPwd.getText().toString();
					if(strPwd.equals(App.Parametros.getPasswordUtils())){
						showDialog(DIALOG_DATE_PICKER);
					}
					else{
						Toast.makeText(MenuGeneralActivity.this, 
										R.string.password_no, 
										Toast.LENGTH_SHORT)
										.show();
					}
					removeDialog(DIALOG_PWD_DATE_PICKER);
				}
			});
			
			dialog = builder.create();
			break;
		case DIALOG_PWD_CONFIG:
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = 
					inflater.inflate(R.layout.password_dialog, 
							(ViewGroup) findViewById(R.id.layFondo));
			
			txtAviso = (TextView) layout.findViewById(R.id.txtAviso);
			txtPwd = (EditText) layout.findViewById(R.id.editTxtPwd);
			
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.password);
			txtAviso.setVisibility(View.GONE);
			builder.setView(layout); 
			builder.setNegativeButton(
					R.string.alert_cancel,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_PWD_CONFIG);
						}
					});
			builder.setPositiveButton(R.string.alert_ok,
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					String strPwd = txtPwd.getText().toString();
					if(strPwd.equals(App.Parametros.getPasswordUtils())){
						irPreferencias();
					}
					else{
						Toast.makeText(MenuGeneralActivity.this, 
										R.string.password_no, 
										Toast.LENGTH_SHORT)
										.show();
					}
					removeDialog(DIALOG_PWD_CONFIG);
				}
			});
			
			dialog = builder.create();
			break;
		case DIALOG_PWD_RECEP:
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = 
					inflater.inflate(R.layout.password_dialog, 
							(ViewGroup) findViewById(R.id.layFondo));
			
			txtAviso = (TextView) layout.findViewById(R.id.txtAviso);
			txtPwd = (EditText) layout.findViewById(R.id.editTxtPwd);
			
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Recibir datos");
			aviso = getString(R.string.kdi_atencion);
			aviso += "\n\n";
			aviso += getString(R.string.msgbox_recdatos);
			aviso += "\n\n";
			aviso += "Introduzca el password de acceso: \n";
			txtAviso.setText(aviso);
			txtAviso.setVisibility(View.VISIBLE);
			
			builder.setView(layout); 
			builder.setNegativeButton(
					R.string.alert_cancel,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_PWD_RECEP);
						}
					});
			builder.setPositiveButton(R.string.alert_ok,
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					String strPwd = txtPwd.getText().toString();
					if(strPwd.equals(App.Parametros.getPasswordUtils())){
						recepcionDatosTpv();
					}
					else{
						Toast.makeText(MenuGeneralActivity.this, 
										R.string.password_no, 
										Toast.LENGTH_SHORT)
										.show();
					}
					removeDialog(DIALOG_PWD_RECEP);
				}
			});
			
			dialog = builder.create();
			break;
		// "Yes" exits at once when no utilities password is set, otherwise it opens the exit
		// password dialog. "No" and cancelling by back or by touching outside both drop the cached
		// dialog.
		case DIALOG_MSGBOX_SALIR:
			builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.msgbox_salir);
	        builder.setTitle(R.string.kdi_atencion);
	        builder.setIcon(android.R.drawable.ic_dialog_alert);
	        builder.setCancelable(true);
	        builder.setPositiveButton(R.string.alert_si,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, 
	                    					int which) {
	                    	
	                    	
	                    	if (TextUtils.isEmpty(App.Parametros.getPasswordUtils())) {
	                    		
	                    		salir();
	                    		
	    					}
	                    	else{
	    						showDialog(DIALOG_PWD_SALIR);
	    					}
	                    	
	                    }
	                    
	                });
	        builder.setNegativeButton(R.string.alert_no,
	                new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, 
	        								int which) {
	        				removeDialog(DIALOG_MSGBOX_SALIR);
	        	           }
	                });
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_MSGBOX_SALIR);
				}
			});
	        dialog = builder.create();
			break;
		case DIALOG_PWD_SALIR:
			
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.password_dialog,
											(ViewGroup) findViewById(R.id.layFondo));
			
			txtAviso = (TextView) layout.findViewById(R.id.txtAviso);
			txtPwd = (EditText) layout.findViewById(R.id.editTxtPwd);
			
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.password);
			txtAviso.setVisibility(View.GONE);
			builder.setView(layout); 
			builder.setNegativeButton(
					R.string.alert_cancel,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_PWD_SALIR);
						}
					});
			builder.setPositiveButton(R.string.alert_ok,
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					String strPwd = txtPwd.getText().toString();
					if(strPwd.equals(App.Parametros.getPasswordUtils())){
						salir();
					}
					else{
						Toast.makeText(MenuGeneralActivity.this, 
										R.string.password_no, 
										Toast.LENGTH_SHORT)
										.show();
					}
					removeDialog(DIALOG_PWD_SALIR);
				}
			});
			
			dialog = builder.create();
			break;
		// Warns that only menu dishes and menu groups are updated before running reception mode 2
		// on a correct password.
		case DIALOG_PWD_RECEP_MENUS:
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = 
					inflater.inflate(R.layout.password_dialog, 
							(ViewGroup) findViewById(R.id.layFondo));
			
			txtAviso = (TextView) layout.findViewById(R.id.txtAviso);
			txtPwd = (EditText) layout.findViewById(R.id.editTxtPwd);
			
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Recibir datos, sólo menús");
			aviso = getString(R.string.kdi_atencion);
			aviso += "\n\n";
			aviso+=("Este proceso actualizará los platos y grupos de menú de aquellos artículos que actualment tengan un menú asociado.\n\n");
			aviso += "Introduzca el password de acceso: \n";
			txtAviso.setText(aviso);
			txtAviso.setVisibility(View.VISIBLE);
			
			builder.setView(layout); 
			builder.setNegativeButton(
					R.string.alert_cancel,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_PWD_RECEP_MENUS);
						}
					});
			builder.setPositiveButton(R.string.alert_ok,
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					String strPwd = txtPwd.getText().toString();
					if(strPwd.equals(App.Parametros.getPasswordUtils())){
						recepcionDatosTpvSoloMenus();
					}
					else{
						Toast.makeText(MenuGeneralActivity.this, 
										R.string.password_no, 
										Toast.LENGTH_SHORT)
										.show();
					}
					removeDialog(DIALOG_PWD_RECEP_MENUS);
				}
			});
			
			dialog = builder.create();
			break;
		}

        return dialog;
    }
	
	/**
	 * Field initialisers run when the activity object is constructed, before onCreate, so both
	 * dates start as that day; months follow Calendar.MONTH and start at 0.
	 */
	final Calendar c = Calendar.getInstance();

	int mIniYear = c.get(Calendar.YEAR), mEndYear = c.get(Calendar.YEAR);

	int mIniMonth = c.get(Calendar.MONTH), mEndMonth = c.get(Calendar.MONTH);

	int mIniDay = c.get(Calendar.DAY_OF_MONTH), mEndDay = c.get(Calendar.DAY_OF_MONTH);

	/**
	 * DIALOG_DATE_PICKER gets the start listener; any other id gets the end listener. The start
	 * listener stores the chosen day, copies it into the end fields as a default, removes the
	 * start dialog and opens the end picker, which needs mIni* already set for its minimum date.
	 */
	private DatePickerDialog.OnDateSetListener getDateListener(int requestId){
		DatePickerDialog.OnDateSetListener r;
		if(requestId==DIALOG_DATE_PICKER){
			r = new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					mIniYear = year;
					mIniMonth = monthOfYear;
					mIniDay = dayOfMonth;
					mEndYear = mIniYear;
					mEndMonth = mIniMonth;
					mEndDay = mIniDay;
					
					removeDialog(DIALOG_DATE_PICKER);
					showDialog(DIALOG_DATE_PICKER_END);
				}
			};
		}else{
			r = new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// Each part is padded to two digits: day 7 becomes "07", and month index 0
					// becomes "01" because Calendar months start at 0. A four-digit year keeps its
					// last two digits, so 1999 gives "99". The two names frame the range that
					// EstadisticasUtils searches, and the resulting list goes to
					// envioDeEstadisticas before the end dialog is removed.
					mEndYear = year;
					mEndMonth = monthOfYear;
					mEndDay = dayOfMonth;
					
					{
						String nombreFicheroInicial,nombreFicheroFinal;
						
						// Los ficheros de estadisticas se nombran con el formato aaMMdd.
						String mIniDayText = (mIniDay<10)?"0"+String.valueOf(mIniDay) : String.valueOf(mIniDay);
						String mIniMonthText = (mIniMonth+1<10)?"0"+String.valueOf(mIniMonth+1) : String.valueOf(mIniMonth+1);
						String mIniYearText = ((mIniYear<10)?"0"+String.valueOf(mIniYear) : String.valueOf(mIniYear)).substring(2);
						String mEndDayText = (mEndDay<10)?"0"+String.valueOf(mEndDay) : String.valueOf(mEndDay);
						String mEndMonthText = (mEndMonth+1<10)?"0"+String.valueOf(mEndMonth+1) : String.valueOf(mEndMonth+1);
						String mEndYearText = ((mEndYear<10)?"0"+String.valueOf(mEndYear) : String.valueOf(mEndYear)).substring(2);
						
						nombreFicheroInicial = mIniYearText+mIniMonthText+mIniDayText;
						nombreFicheroFinal = mEndYearText+mEndMonthText+mEndDayText;
						ArrayList<String> ficheros_a_enviar;
						
						ficheros_a_enviar = EstadisticasUtils.getFicherosEstadisticasEntreFechas(thisContext, nombreFicheroInicial, nombreFicheroFinal);
						envioDeEstadisticas(ficheros_a_enviar);	
					}
					removeDialog(DIALOG_DATE_PICKER_END);
				}

			};
		}
		return r;
	}
	
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    }

	/**
	 * The banner shows only when it is enabled and a path other than "default" is stored;
	 * otherwise it is hidden. A failed bitmap load is only printed, and the view is still made
	 * visible. bringToFront draws it above its siblings. Because this runs on every resume and
	 * configuration change, the click listener is set again each time.
	 */
	private void controlBannerPiePagina() {
		ImageView imgBannerPiePagina = (ImageView) findViewById(R.id.imgBannerPiePagina);
		 
		if(sharedPref.getBoolean("habilitarBannerPiePagina", false)){
			String rutaIcono = sharedPref.getString("rutaMedia_ImageFooterBannerPage", "default");
			BitmapDrawable bmpDraw = new BitmapDrawable();
			if(!rutaIcono.equals("default"))
			{
				try {
					 bmpDraw = BitmapUtils.getBitmapDrawable(new File(rutaIcono), 100, Shader.TileMode.CLAMP, Gravity.CENTER);
					 imgBannerPiePagina.setImageDrawable(bmpDraw);
					} catch (IOException e) {
						e.printStackTrace();
					}  
				imgBannerPiePagina.setVisibility(View.VISIBLE); 
				imgBannerPiePagina.bringToFront();
				
				imgBannerPiePagina.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both preferences are read at click time, so enabling or disabling the
						// click applies without resetting the listener; nothing happens unless
						// clicks are enabled and a media path is stored.
						Boolean clickActivo = sharedPref.getBoolean("ChPrActiveFooterBannerPageClick", false);
						String rutaMedia = sharedPref.getString("rutaMedia_ChooseImageVideoFooterBannerPage", "default");
						if(clickActivo && !rutaMedia.equals("default")){
							// guarda estadistica de menu general mostrado [anuncio de PIE DE PAGINA] (mediante click en pie de pagina)
							if(sharedPref.getBoolean("ChPrActivarEstadisticas", false)){
								// Records the played file's name under "menu_general" before
								// launching the player; a failed write is only printed and
								// playback still starts.
								FileUtils FUtils = new FileUtils();
								String nombreFichero_a_reproduir = FUtils.getFileName(new File(rutaMedia));
								Calendar c = Calendar.getInstance();
								try {
									EstadisticasUtils.guardarEnEstadisticas(v.getContext(),
											"menu_general", 
											"4(-)0", 
											nombreFichero_a_reproduir,
											c.getTime());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// The player activity receives the media path in the
							// "mediaToReproduce" extra.
							Intent i = new Intent(v.getContext(), ReproductorMultimediaEmbedidoActivity.class);
							i.putExtra("mediaToReproduce", rutaMedia);
							startActivity(i);
						}
					}
				});
				
			}
			else{
				imgBannerPiePagina.setVisibility(View.GONE);
			}
		}
		
		else{
			imgBannerPiePagina.setVisibility(View.GONE);
		}
	}
	/**
	 * Static nested adapter, so it keeps no hidden reference to the activity; it fills the
	 * language rows itself instead of relying on the from/to mapping.
	 */
	public static class ListaDeIdiomasAdapter extends SimpleCursorAdapter {
		private static final String LOG_TAG ="ListaDeIdiomasAdapter";
		
		private Context mCtx;
		private int mLayout;
		
		public ListaDeIdiomasAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			
			Log.i(LOG_TAG, "Constructor");
			
			mCtx = context;
			mLayout = layout;
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The row is inflated with its parent for layout parameters but not attached, since
			// the AdapterView adds each row itself.
			LayoutInflater infl = LayoutInflater.from(mCtx);
	       
			return infl.inflate(mLayout, parent, false);	   	      
	    }
		
		@Override
		public void bindView(final View view, 
								final Context context, 
								final Cursor cursor) {
						
			// Each row reads "descripcion" and "imagen" from the adapter's cursor at its current
			// position.
			final Cursor c =getCursor();
		    final String nombre=c.getString(c.getColumnIndexOrThrow("descripcion"));
		    final String imagen=c.getString(c.getColumnIndexOrThrow("imagen"));
	        
	        TextView txtNom = (TextView) view.findViewById(R.id.txtIdioma);
	        txtNom.setText(nombre);
	        
	        ImageView imgBan = (ImageView) view.findViewById(R.id.imgBandera);
	        ImageView imgRef = (ImageView) view.findViewById(R.id.imgBanderaReflejo);
	        
	        // Stays false unless cargarImagen returns true, so any exception or failed load falls
	        // back to the default selector image. INVISIBLE hides the reflection but keeps its
	        // space, so grid cells keep the same height.
	        boolean bImgOk = false;
	        try {
	        	bImgOk = App.cargarImagen(context, imagen, imgBan, 300,true);
	        } catch (FileNotFoundException e) {
	        	Log.i(LOG_TAG,"No existe el fichero " + imagen);
	        }
	        catch (OutOfMemoryError e) {
	        	Log.i(LOG_TAG, "La imagen " + imagen + " es demasiado grande.");
	        	e.printStackTrace();
	        }
	        catch (Exception e) {
	        	Log.i(LOG_TAG, "Excepción al cargar la imagen " + imagen +" "+e.getMessage());
	        }
	        if (!bImgOk) {
	        	imgBan.setImageResource(R.drawable.boton_grid_nyapdefault_selector);
	    		imgRef.setVisibility(View.INVISIBLE);
	        }
	        else {
	        	imgRef.setVisibility(View.VISIBLE);
	        }
	        
		}
	}
}
