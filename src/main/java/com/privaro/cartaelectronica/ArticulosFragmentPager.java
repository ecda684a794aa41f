/*
 * Shows a restaurant menu as a swipeable pager with one page per department, where each page is a
 * list of that department's articles loaded from the content provider. onCreate puts the
 * department cursor, the page count and the styling preferences into static fields. The nested
 * page adapter, list fragments and row adapter all read those statics, so they have to be set
 * before the pager gets its adapter. Tapping an article opens its detail screen, and tapping an
 * allergen label or the footer banner opens other screens. Leaving returns "backPressed" to the
 * caller, and a returned "autoclose" action starts the inherited auto-exit.
 */
package com.privaro.cartaelectronica;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.privaro.cartaelectronica.datos.CartaProvider;
import com.privaro.cartaelectronica.datos.TablaArticulos;
import com.privaro.cartaelectronica.datos.TablaDepartamentos;
import com.privaro.cartaelectronica.utilidades.BackgroundUtils;
import com.privaro.cartaelectronica.utilidades.BitmapUtils;
import com.privaro.cartaelectronica.utilidades.EstadisticasUtils;
import com.privaro.cartaelectronica.utilidades.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Inherits ActivityName, activeAcutoClose, _mTimeout, myHandler and closeControls from its base
 * activity. This class reads them to schedule the timed close and cancel it again.
 */
public class ArticulosFragmentPager extends AutoCloseableFragmentActivity {

    private static final String LOG_TAG = "ArticulosFragmentPager";

    /**
     * Request code the list fragments use when they open DetalleArticuloActivity for an article.
     */
    protected static final int REQUEST_CODE = 10;


    /**
     * Request code the footer banner uses when it starts the embedded media player from inside a
     * list fragment.
     */
    private static final int RESULT_REPRODUCTOR_MULTIMEDIA = 10;
    /**
     * Request code for the allergen screen. The row adapter starts that screen on the activity
     * found through mContext, not on a fragment.
     */
    private static final int RESULT_ALERGIAS = 30;

    /**
     * Dialog id for the password prompt. showDialog, onCreateDialog and removeDialog must all use
     * this same value to build, show and discard the dialog.
     */
    private static final int DIALOG_PWD_CONFIG = 0;

    /**
     * Builds one ArticulosListFragment per department position.
     */
    AdaptadorPaginas mAdapter;
    /**
     * Records the last selected page, which onRestart turns back into a department _id.
     */
    CartaOnPageChangeListener mPageListener;
    /**
     * Static so the row adapter, which has no reference to the activity, can repaint the pager
     * background while binding rows.
     */
    static ViewPager mPager;
    /**
     * Cursor over every department, shared by all pages. A page number is used directly as a row
     * position in this cursor, so page n shows the department at position n.
     */
    static Cursor mCurDepart;
    /**
     * Page count returned by AdaptadorPaginas.getCount. It is read again on each call, so it must
     * match mCurDepart whenever the pager asks.
     */
    static int NUM_DEPARTAMENTOS;

    /**
     * _id of the department to open on. It is taken from the launching intent and replaced in
     * onRestart by the department of the page shown last.
     */
    static int DEPARTAMENTO_SELECCIONADO;

    /**
     * Default preferences, shared statically with the fragments and the row adapter. Those read
     * every colour, font, icon and banner setting from here.
     */
    private static SharedPreferences sharedPref;

    //flag para indicar si se debe aplicar el tema o no
    private static boolean aplicarEstilos;

    private final static int RESULT_FRAGMENT_PAGER = 20;
    /**
     * Points at the most recently created instance. The allergen label's click handler uses it as
     * the Activity that starts the allergen screen for a result.
     */
    public static Context mContext;
    /**
     * Static copies of the inherited auto-close fields, filled in onCreate so static code can
     * reach them without an activity reference.
     */
    public static Handler _myHandler;
    public static Runnable _closeControls;
    public static boolean _activeAcutoClose;
    public static int _closeTimeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the inherited ActivityName field for this screen.
        ActivityName = "Carta";

        //Obtenemos el context global
        mContext = this;

        //cargo variables de la clase padre
        _activeAcutoClose = activeAcutoClose;
        _closeTimeOut = _mTimeout;
        _myHandler = myHandler;
        _closeControls = closeControls;

        Log.i(LOG_TAG, "onCreate");

        //cargo preferencias
        this.sharedPref =
                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext());

        //por defecto no est habilitados los estilos.
        this.aplicarEstilos =
                this.sharedPref.getBoolean(
                        "habilitarEstilosPersonalizadosCarta",
                        false);

        // Must run before any findViewById below, because the views exist only after this layout
        // is inflated.
        setContentView(R.layout.lista_articulos_fragment_pager);

        TextView lblNombre = (TextView) findViewById(R.id.txtNombreEstablecimiento);
        // The restaurant name shown in the header comes from the global App.Parametros, not from
        // the intent.
        lblNombre.setText(App.Parametros.getNombreRestaurante());

        // The fragments and the page adapter read mCurDepart, NUM_DEPARTAMENTOS, sharedPref and
        // aplicarEstilos statically. So these must be set before setAdapter, which calls getCount
        // and may create fragments at once.
        // The cursor of the instance this one replaces is closed first.
        if (mCurDepart != null)
            mCurDepart.close();
        mCurDepart = CartaProvider.leerDepartamentos(this);
        // With zero departments the pager shows no pages, and the page search below leaves pag at
        // 0.
        NUM_DEPARTAMENTOS = mCurDepart.getCount();

        mAdapter = new AdaptadorPaginas(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPageListener = new CartaOnPageChangeListener();
        // The listener is attached before setCurrentItem, so it can see the initial selection as
        // well as later swipes.
        mPager.setOnPageChangeListener(mPageListener);

        //ponemos el color por defecto
        if (this.aplicarEstilos)
            mPager.setBackgroundColor(4095);

        // The launching intent must carry an int extra "_id" with the department to open, because
        // extras is dereferenced here.
        Bundle extras = getIntent().getExtras();
        int id = extras.getInt("_id");
        DEPARTAMENTO_SELECCIONADO = id;
        int pag = 0;
        // Walks the cursor from the first row, counting steps until the row's _id matches. With
        // _ids 5, 8, 12 and id 12, row 5 fails, 8 gives pag 1 and 12 gives pag 2, where the loop
        // stops. If no row matches, moveToNext fails after the last row, so pag ends at count
        // minus one: the last page.
        if (mCurDepart.moveToFirst()) {
            if (mCurDepart.getInt(mCurDepart.
                    getColumnIndexOrThrow("_id")) == id) {
                pag = 0;
            } else {
                do {
                    if (!mCurDepart.moveToNext()) {
                        break;
                    }
                    pag++;
                } while (mCurDepart.getInt(mCurDepart.
                        getColumnIndexOrThrow("_id")) != id);
            }
        }
        // Safe only after setAdapter, since the pager clamps the index against the adapter's
        // count.
        mPager.setCurrentItem(pag);

        // The on-screen back image leaves the same way as the hardware back key, through salir.
        ImageView imgBotonSalir = (ImageView) findViewById(R.id.imgVolver);
        imgBotonSalir.setOnClickListener
                (
                        new ImageView.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                salir();
                            }
                        }
                );

        // A failure while loading the background image is only printed, so the menu still opens
        // with the layout's own background.
        try {
            this.cambiarFondoPantalla();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        //Refrescamos los datos guardados:
        App.guardarPreferenciasGlobales();

        //awakes service "count to x minutes then finish"
        if (activeAcutoClose) {
            // The pending close is removed before it is posted again, so only one delayed
            // closeControls stays queued and the countdown restarts from the full timeout.
            myHandler.removeCallbacks(closeControls);
            myHandler.postDelayed(closeControls, _mTimeout);
        }

        // The activity relaunches itself on the department of the page last shown and then
        // finishes. The pager, the department cursor and the styling preferences are therefore
        // rebuilt from scratch.
        if (mCurDepart.moveToPosition(mPageListener.getCurrentPage())) {
            // Runs only when the listener's page has a row. Otherwise the _id from the last launch
            // is kept. currentPage stays 0 until a page is selected.
            DEPARTAMENTO_SELECCIONADO = mCurDepart.getInt(mCurDepart.getColumnIndexOrThrow("_id"));
        }
        Intent i = new Intent(this, ArticulosFragmentPager.class);
        i.putExtra("_id", DEPARTAMENTO_SELECCIONADO);

        // The new instance hands its result ("backPressed" or "autoclose") on to the screen that
        // opened this one.
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // The new instance's onCreate closes the shared static cursor before reading a fresh one.
        // So this instance must not touch mCurDepart after this point.
        this.startActivity(i);

        // Finishing right after the start leaves only the new instance in the back stack. That
        // instance carries the forwarded result back to the original caller.
        finish();
    }

    @Override
    public void onPause() {
        //se le quita la logica de buscar las funciones de cerrar la aplicacion
        myHandler.removeCallbacks(closeControls);

        // With the callback removed, the screen is not auto-closed while another activity, such as
        // detail or the player, is in front. onActivityResult posts it again.
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super hands results of requests started by the fragments on to those fragments. The code
        // below then still runs for every result that reaches this activity.
        super.onActivityResult(requestCode, resultCode, data);
        //aseguramos el color de fondo al volver del reproductor
        //ponemos el color por defecto
        if (this.aplicarEstilos)
            mPager.setBackgroundColor(4095);

        // A returned intent with "action" equal to "autoclose" passes the auto-exit down the chain
        // of screens. A result with no data restarts the close countdown instead, when auto-close
        // is on.
        if (data != null) {
            String action = data.getStringExtra("action");

            if (action.compareTo("autoclose") == 0) {
                autoSalir();
            }
        } else if (activeAcutoClose) {
            //awakes service "count to x minutes then finish"
            myHandler.postDelayed(closeControls, _mTimeout);
        }
    }

    /**
     * Paints two layers, an image layout and a colour layout, but only when custom styling is
     * enabled. Otherwise both keep the look from the XML. bgModeChoosed defaults to 1. Mode 3
     * skips the image, mode 2 skips the colour, and any other mode draws both. The image's tile
     * mode and gravity also come from the mode, through BackgroundUtils.
     */
    public void cambiarFondoPantalla() throws Exception {
        LinearLayout LinearLayoutCartaBackImage = (LinearLayout) this.findViewById(R.id.LinearLayoutCartaBackImage);
        LinearLayout LinearLayoutCartaBackColor = (LinearLayout) this.findViewById(R.id.LinearLayoutCartaBackColor);

        if (this.aplicarEstilos) {
            int bgModeChoosed = this.sharedPref.getInt(
                    "bgModeChoosed_Carta", 1);

            //modo 3: sin imagen de fondo
            if (bgModeChoosed != 3) {
                String rutaImagenDeFondo = this.sharedPref.getString(
                        "rutaImagenBG_Carta", "default_bg");
                Shader.TileMode repeatMode = BackgroundUtils.getTileModeFromBgMode(bgModeChoosed);
                int gravityType = BackgroundUtils.getGravityTypeFromBgMode(bgModeChoosed);

                // The preference value "default_bg" means no custom image was chosen, so the image
                // layer's background is cleared instead of a file being loaded.
                if (!rutaImagenDeFondo.equals("default_bg")) {
                    // Loads the image file at the saved path into the image layer, sized with the
                    // layer's current width and placed by the mode's tile mode and gravity.
                    BitmapUtils.cargarFondoOptimizadoEnLinearLayout(new File(rutaImagenDeFondo),
                            LinearLayoutCartaBackImage, LinearLayoutCartaBackImage.getWidth(),
                            repeatMode, gravityType);
                } else {
                    LinearLayoutCartaBackImage.setBackgroundDrawable(null);
                }
            } else {
                //Ponemos el background a null
                LinearLayoutCartaBackImage.setBackgroundDrawable(null);
            }

            if (bgModeChoosed != 2) {//si hay que pintar el color
                // White is the fallback when no colour has been stored. For example, mode 1 with
                // no saved colour gives the image over a white colour layer.
                int color = this.sharedPref.getInt("intBgColorSelected_Carta",
                        Color.parseColor("#FFFFFF"));
                LinearLayoutCartaBackColor.setBackgroundColor(color);
            }
        }
    }

    //********************************************************************************************
    //		Control del pulsado de los botones.
    //********************************************************************************************
    //region  Control del pulsado de los botones.

    private void irPreferencias() {
        // Reached only from the password dialog's OK button after the typed text matches the
        // configured password.
        Intent i = new Intent(this, PreferenceActivityCarta.class);
        startActivity(i);
    }

    //endregion


    //********************************************************************************************
    //		Dialogos.
    //********************************************************************************************
    //region Dialogos

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.opciones_carta, menu);
        // Returning true makes the inflated options menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The style settings of this screen open once the password dialog accepts.
        switch (item.getItemId()) {
            case R.id.menu_opc_configuracion_carta:
                // Uses the managed dialog API, so onCreateDialog builds the dialog the first time
                // this id is shown.
                showDialog(DIALOG_PWD_CONFIG);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // For an id other than DIALOG_PWD_CONFIG, the switch adds nothing and an empty dialog from
        // this builder is returned.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_PWD_CONFIG:
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated with attachToRoot false, so the dialog builder adopts the view through
                // setView.
                View layout = inflater.inflate(R.layout.password_dialog,
                        (ViewGroup) findViewById(R.id.layFondo), false);

                final TextView txtAviso = (TextView) layout.findViewById(R.id.txtAviso);
                final EditText txtPwd = (EditText) layout.findViewById(R.id.editTxtPwd);

                builder.setTitle(R.string.password);

                //oculto el mensaje de aviso
                txtAviso.setVisibility(TextView.GONE);

                builder.setView(layout);
                builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // removeDialog discards the managed instance, so the next menu tap builds
                        // a fresh dialog with an empty password field.
                        removeDialog(DIALOG_PWD_CONFIG);
                    }
                });
                builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String strPwd = txtPwd.getText().toString();
                        // A wrong password just closes the dialog with no message. txtAviso stays
                        // hidden throughout.
                        if (strPwd.equals(App.Parametros.getPasswordUtils())) {
                            irPreferencias();
                        }
                        // Runs on both outcomes so the typed password is not kept in a cached
                        // dialog.
                        removeDialog(DIALOG_PWD_CONFIG);
                    }
                });
                break;
        }
        return builder.create();
    }


    @Override
    public void onBackPressed() {
        // Back is routed through salir so the caller always gets the "backPressed" result rather
        // than a plain cancel.
        salir();
    }

    private void salir() {
        Intent dataToReturn = new Intent();
        dataToReturn.putExtra("action", "backPressed");

        // RESULT_OK together with action "backPressed" tells the caller the user left on purpose,
        // as opposed to the "autoclose" action handled in onActivityResult.
        setResult(RESULT_OK, dataToReturn);

        finish();

    }

    /**
     * One pager page. It looks up its department in the shared static cursor by page number,
     * builds the header with the department name and the previous/next hints, and fills its list
     * through a CursorLoader.
     */
    public static class ArticulosListFragment extends ListFragment
            implements LoaderManager.LoaderCallbacks<Cursor> {

        private static final String LOG_TAG = "ArticulosListFragment";
        private ItemListaDeArticulosAdapter adapterArticulos;
        /**
         * Page index. It is also the row position in mCurDepart.
         */
        int mPag;
        /**
         * The department's "codigo" value, used as the selection argument of the article query.
         * The start page is matched on "_id" instead.
         */
        int mDep;
        /**
         * Decides which row layout, dis or clas, the list uses.
         */
        int mTipoCarta;

        /**
         * Keeps the page number in the arguments Bundle, so the FragmentManager can recreate the
         * fragment with the same page.
         */
        static ArticulosListFragment nuevaInstancia(int num) {
            Log.i(LOG_TAG, "nuevaInstancia pag " + num);
            ArticulosListFragment f = new ArticulosListFragment();

            Bundle args = new Bundle();
            args.putInt("numero", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Falls back to page 1 when there are no arguments. If moveToPosition fails, mDep and
            // mTipoCarta keep their default 0.
            mPag = getArguments() != null ? getArguments().getInt("numero") : 1;
            if (mCurDepart.moveToPosition(mPag)) {
                mDep = mCurDepart.getInt(mCurDepart.getColumnIndex("codigo"));
                mTipoCarta = mCurDepart.getInt(mCurDepart.getColumnIndex("tipo_carta"));
            }
            Log.i(LOG_TAG, "onCreate pag " + mPag);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.i(LOG_TAG, "onCreateView pag " + mPag);

            View v = inflater.inflate(R.layout.lista_articulos, container, false);
            LinearLayout lay = (LinearLayout) v.findViewById(R.id.layFondo);
            // Fixed background for this page's layFondo, set before any styling is applied.
            lay.setBackgroundColor(65535);

            String column;
            // App.IDIOMA values 2, 3 and 4 pick the matching language column. Any other value,
            // including 1, falls back to descripcion_l1.
            switch (App.IDIOMA) {
                case 2:
                    column = "descripcion_l2";
                    break;
                case 3:
                    column = "descripcion_l3";
                    break;
                case 4:
                    column = "descripcion_l4";
                    break;
                default:
                    column = "descripcion_l1";
                    break;
            }

            String nombre = "";
            // Stays the empty string if the page has no department row.
            if (mCurDepart.moveToPosition(mPag))
                nombre = mCurDepart.getString(mCurDepart.getColumnIndexOrThrow(column));


            //Cambiamos el nombre del departamento a mostrar entre los botones de siguiente y anterior esta definido aqu mismo
            TextView txt = (TextView) v.findViewById(R.id.txtNombreDepartamento);
            txt.setText(nombre);
            txt.setTypeface(App.FuenteChula);

            //cambiamos el color y fuente del texto del nombre del departamento:
            int color = sharedPref.getInt("textColor_TfNombreDepartamentosCarta", Color.parseColor("#000000"));
            float fontSize = sharedPref.getFloat("fontSize_TfNombreDepartamentosCarta", 20);
            String fontFamilySRC = sharedPref.getString("fontFamilyFontSrc_TfNombreDepartamentosCarta", "default");
            if (aplicarEstilos) {
                // The font settings are read even without styling, but applied only when
                // aplicarEstilos is set.
                App.setTextViewTypeFont(txt, color, fontSize, fontFamilySRC);
            }

            //Cambiamos el nombre del departamento anterior
            txt = (TextView) v.findViewById(R.id.txtDepartamentoAnterior);
            // Three passes decide the previous-department hint. The first sets the icon, the
            // second the text, and the block after it recolours or hides the text. Example with
            // styling on, icon on with a saved file, name off, on page 2: the icon turns visible,
            // the text is hidden, the else branch shows it again, and the later block hides it.
            // The result is icon only.
            ImageView imgDepartamentoAnterior = (ImageView) v.findViewById(R.id.imgDepartamentoAnterior);
            if (aplicarEstilos) {
                if (sharedPref.getBoolean("ChPrInicAntActiveIcon", false)) {
                    String rutaIcono = sharedPref.getString("rutaImagenBG_LanzadorActivityChooseImageBackIcon", "default");
                    BitmapDrawable bmp = new BitmapDrawable();
                    if (!rutaIcono.equals("default")) {
                        try {
                            bmp = BitmapUtils.getBitmapDrawable(new File(rutaIcono), 100, Shader.TileMode.CLAMP, Gravity.CENTER);
                            imgDepartamentoAnterior.setImageDrawable(bmp);

                            // The mPag > 0 test short-circuits, so moveToPosition(-1) is never
                            // called on the first page.
                            if (mPag > 0 && mCurDepart.moveToPosition(mPag - 1)) {
                                nombre = mCurDepart.getString(mCurDepart.getColumnIndexOrThrow(column));
                                txt.setText(nombre);
                                txt.setTypeface(App.FuenteChula);
                                txt.setVisibility(View.VISIBLE);
                                imgDepartamentoAnterior.setVisibility(View.VISIBLE);
                            } else {
                                txt.setVisibility(View.INVISIBLE);
                                imgDepartamentoAnterior.setVisibility(View.INVISIBLE);
                            }
                            //control si se visualizara el nombre del departamento o no se visualizara segun la preferencia del botn
                            if (!sharedPref.getBoolean("ChPrInicAntActivarNombreDept", false)) {
                                txt.setVisibility(View.INVISIBLE);
                            }
                        } catch (IOException e) {
                            // If the icon file fails to load, the visibility updates in this try
                            // block are skipped, and only the passes below decide the hint.
                            e.printStackTrace();
                        }
                    } else { //si la ruta es default se pone el icono a invisible
                        if (imgDepartamentoAnterior.getVisibility() != View.INVISIBLE)
                            imgDepartamentoAnterior.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (imgDepartamentoAnterior.getVisibility() != View.INVISIBLE)
                        imgDepartamentoAnterior.setVisibility(View.INVISIBLE);
                }


                //mostramos visualmente si corresponde o no el boton
                if (sharedPref.getBoolean("ChPrInicAntActivarNombreDept", false)) {
                    // Repeats the neighbour test because this pass runs even when the icon branch
                    // above was skipped or threw.
                    if (mPag > 0 && mCurDepart.moveToPosition(mPag - 1)) {
                        nombre = mCurDepart.getString(mCurDepart.getColumnIndexOrThrow(column));
                        txt.setText(nombre);
                        txt.setTypeface(App.FuenteChula);
                        txt.setVisibility(View.VISIBLE);
                        imgDepartamentoAnterior.setVisibility(View.VISIBLE);
                    } else {
                        txt.setVisibility(View.INVISIBLE);
                        imgDepartamentoAnterior.setVisibility(View.INVISIBLE);
                    }
                    //control si se visualizara la imagen/icono o no segun la preferencia del botn
                    if (!sharedPref.getBoolean("ChPrInicAntActiveIcon", false)) {
                        imgDepartamentoAnterior.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //en este caso hay que poner visible el boton anterior
                    txt.setVisibility(View.VISIBLE);
                }
            } else { //si no estan habilitados los estilos se muestran el texto y el icono si hay departamento anterior
                // Without styling, the text and icon appear exactly when a previous department
                // exists. Page 0 shows neither.
                if (mPag > 0 && mCurDepart.moveToPosition(mPag - 1)) {
                    nombre = mCurDepart.getString(mCurDepart.getColumnIndexOrThrow(column));
                    txt.setText(nombre);
                    txt.setTypeface(App.FuenteChula);
                    txt.setVisibility(View.VISIBLE);
                    imgDepartamentoAnterior.setVisibility(View.VISIBLE);
                } else {
                    txt.setVisibility(View.INVISIBLE);
                    imgDepartamentoAnterior.setVisibility(View.INVISIBLE);
                }
            }


            //cambiamos el color y fuente del texto del nombre del departamento anterior:
            color = sharedPref.getInt("textColor_LanzadorActivityChooseTypeFontNombreDeptAnt", Color.parseColor("#000000"));
            fontSize = sharedPref.getFloat("fontSize_LanzadorActivityChooseTypeFontNombreDeptAnt", 20);
            fontFamilySRC = sharedPref.getString("fontFamilyFontSrc_LanzadorActivityChooseTypeFontNombreDeptAnt", "default");
            if (aplicarEstilos) {
                // With styling on and the name option off, the text is hidden here at the end,
                // whatever the earlier passes set.
                if (sharedPref.getBoolean("ChPrInicAntActivarNombreDept", false)) {
                    App.setTextViewTypeFont(txt, color, fontSize, fontFamilySRC);
                } else {
                    txt.setVisibility(View.INVISIBLE);
                }
            }

            //Cambiamos el nombre del departamento siguiente
            txt = (TextView) v.findViewById(R.id.txtDepartamentoSiguiente);
            // Mirrors the previous-department logic with the "Sigu" preference keys. The neighbour
            // test becomes mPag < NUM_DEPARTAMENTOS - 1.
            ImageView imgDepartamentoSiguiente = (ImageView) v.findViewById(R.id.imgDepartamentoSiguiente);
            if (aplicarEstilos) {
                if (sharedPref.getBoolean("ChPrInicSiguActiveIcon", false)) {
                    String rutaIcono = sharedPref.getString("rutaImagenBG_LanzadorActivityChooseImageForwardIcon", "default");
                    BitmapDrawable bmp = new BitmapDrawable();
                    if (!rutaIcono.equals("default")) {
                        try {
                            bmp = BitmapUtils.getBitmapDrawable(new File(rutaIcono), 100, Shader.TileMode.CLAMP, Gravity.CENTER);
                            imgDepartamentoSiguiente.setImageDrawable(bmp);
                            // With 5 departments, pages 0 to 3 have a next department. Page 4
                            // fails the first test, so moveToPosition(5) is never tried.
                            if (mPag < NUM_DEPARTAMENTOS - 1 && mCurDepart.moveToPosition(mPag + 1)) {
                                nombre = mCurDepart.getString(mCurDepart.getColumnIndexOrThrow(column));
                                txt.setText(nombre);
                                txt.setTypeface(App.FuenteChula);
                                txt.setVisibility(View.VISIBLE);
                                imgDepartamentoSiguiente.setVisibility(View.VISIBLE);
                            } else {
                                txt.setVisibility(View.INVISIBLE);
                                imgDepartamentoSiguiente.setVisibility(View.INVISIBLE);
                            }
                            //control si se visualizara el nombre del departamento o no se visualizara segun la preferencia del botn
                            if (!sharedPref.getBoolean("ChPrInicSiguActivarNombreDept", false)) {
                                txt.setVisibility(View.INVISIBLE);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {//si la ruta es default se pone el icono a invisible
                        imgDepartamentoSiguiente.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imgDepartamentoSiguiente.setVisibility(View.INVISIBLE);
                }

                //mostramos visualmente si corresponde o no el boton
                if (sharedPref.getBoolean("ChPrInicSiguActivarNombreDept", false)) {
                    // As on the previous side, this pass sets the text whether or not the icon
                    // branch ran, and the icon preference can still hide the icon afterwards.
                    if (mPag < NUM_DEPARTAMENTOS - 1 && mCurDepart.moveToPosition(mPag + 1)) {
                        nombre = mCurDepart.getString(mCurDepart.getColumnIndexOrThrow(column));
                        txt.setText(nombre);
                        txt.setTypeface(App.FuenteChula);
                        txt.setVisibility(View.VISIBLE);
                        imgDepartamentoSiguiente.setVisibility(View.VISIBLE);
                    } else {
                        txt.setVisibility(View.INVISIBLE);
                        imgDepartamentoSiguiente.setVisibility(View.INVISIBLE);
                    }
                    //control si se visualizara la imagen/icono o no segun la preferencia del botn
                    if (!sharedPref.getBoolean("ChPrInicSiguActiveIcon", false)) {
                        imgDepartamentoSiguiente.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //en este caso hay que poner visible el boton siguiente
                    txt.setVisibility(View.VISIBLE);
                }

            } else { //si no estan habilitados los estilos se muestran el texto y el icono si hay departamento siguiente
                // Without styling, the next hint shows exactly when mPag + 1 is a valid department
                // row.
                if (mPag < NUM_DEPARTAMENTOS - 1 && mCurDepart.moveToPosition(mPag + 1)) {
                    nombre = mCurDepart.getString(mCurDepart.getColumnIndexOrThrow(column));
                    txt.setText(nombre);
                    txt.setTypeface(App.FuenteChula);
                    txt.setVisibility(View.VISIBLE);
                    imgDepartamentoSiguiente.setVisibility(View.VISIBLE);

                } else {
                    txt.setVisibility(View.INVISIBLE);
                    imgDepartamentoSiguiente.setVisibility(View.INVISIBLE);
                }
            }

            //cambiamos el color y fuente del texto del nombre del departamento siguiente:
            color = sharedPref.getInt("textColor_LanzadorActivityChooseTypeFontNombreDeptSigu", Color.parseColor("#000000"));
            fontSize = sharedPref.getFloat("fontSize_LanzadorActivityChooseTypeFontNombreDeptSigu", 20);
            fontFamilySRC = sharedPref.getString("fontFamilyFontSrc_LanzadorActivityChooseTypeFontNombreDeptSigu", "default");
            if (aplicarEstilos) {
                // Only with the next-name option on does the styled font apply. Otherwise the text
                // ends up hidden.
                if (sharedPref.getBoolean("ChPrInicSiguActivarNombreDept", false)) {
                    App.setTextViewTypeFont(txt, color, fontSize, fontFamilySRC);
                } else {
                    txt.setVisibility(View.INVISIBLE);
                }
            }

            //Cambiamos la imagen de la barra inferior de la carta.
            ImageView imageViewFooterPage = (ImageView) v.findViewById(R.id.imageViewFooterPage);
            // The footer image changes only with styling on. With the footer option off it is
            // hidden. With the option on but a path of "default", it keeps the image from the
            // layout.
            if (aplicarEstilos) {
                if (sharedPref.getBoolean("ChPrActiveFooterPage", false)) {
                    String rutaIcono = sharedPref.getString("rutaImagenBG_LanzadorActivityChooseImageFooterPage", "default");
                    BitmapDrawable bmp = new BitmapDrawable();
                    if (!rutaIcono.equals("default")) {
                        try {
                            bmp = BitmapUtils.getBitmapDrawable(new File(rutaIcono), 100, Shader.TileMode.CLAMP, Gravity.CENTER);
                            imageViewFooterPage.setImageDrawable(bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else { //si la barra inferior no esta activada se oculta
                    imageViewFooterPage.setVisibility(View.INVISIBLE);
                }
            }

            //control del banner:
            controlBannerPiePagina(v);


            return v;
        }

        /**
         * An enabled banner with a saved image path hides the footer image, shows the banner on
         * top and makes it clickable. In every other case the banner is set to GONE. The banner
         * preference is honoured whether or not aplicarEstilos is set.
         */
        private void controlBannerPiePagina(View v) {
            ImageView imgBannerPiePagina;
            ImageView imageViewFooterPage;
            //control del banner
            imgBannerPiePagina = (ImageView) v.findViewById(R.id.imgBannerPiePagina);
            imageViewFooterPage = (ImageView) v.findViewById(R.id.imageViewFooterPage);
            boolean habilitarBannerPiePagina = sharedPref.getBoolean("habilitarBannerPiePagina", false);
            if (habilitarBannerPiePagina) {
                String rutaIcono = sharedPref.getString("rutaMedia_ImageFooterBannerPage", "default");
                BitmapDrawable bmp = new BitmapDrawable();
                if (!rutaIcono.equals("default")) {
                    imageViewFooterPage.setVisibility(View.GONE);
                    try {
                        // If this load throws, the banner still comes to the front and gets its
                        // click handler, keeping whatever image the layout gave it.
                        bmp = BitmapUtils.getBitmapDrawable(new File(rutaIcono), 100, Shader.TileMode.CLAMP, Gravity.CENTER);
                        imgBannerPiePagina.setImageDrawable(bmp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imgBannerPiePagina.bringToFront();
                    imgBannerPiePagina.setOnClickListener
                            (
                                    new View.OnClickListener() {


                                        @Override
                                        public void onClick(View v) {
                                            // Both preferences are read at click time, not when
                                            // the page is built, so later changes to the click
                                            // setting or media path take effect without rebuilding
                                            // the page.
                                            Boolean clickActivo = sharedPref.getBoolean("ChPrActiveFooterBannerPageClick", false);
                                            String rutaMedia = sharedPref.getString(
                                                    "rutaMedia_ChooseImageVideoFooterBannerPage", "default");

                                            if (clickActivo && !"default".equals(rutaMedia)) {
                                                //Estadisticas
                                                boolean activarEstadisticas = sharedPref.getBoolean("ChPrActivarEstadisticas", false);
                                                if (activarEstadisticas) {
                                                    FileUtils FUtils = new FileUtils();
                                                    // The statistic records only the file name of the
                                                    // media, and does so before playback starts.
                                                    String nombreFichero_a_reproduir = FUtils.getFileName(new File(rutaMedia));
                                                    Calendar c = Calendar.getInstance();
                                                    try {
                                                        // Passes the screen name "carta", the fixed code
                                                        // string "4(-)0", the file name and the current
                                                        // time. A write failure is printed and playback
                                                        // still starts.
                                                        EstadisticasUtils.guardarEnEstadisticas(v.getContext(), "carta", "4(-)0", nombreFichero_a_reproduir, c.getTime());
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                //Lanzamos la reproduccion.
                                                Intent i = new Intent(v.getContext(), ReproductorMultimediaEmbedidoActivity.class);
                                                i.putExtra("mediaToReproduce", rutaMedia);
                                                // Started from the fragment, so the player's result
                                                // comes back through the activity's
                                                // onActivityResult, which restarts the close timer
                                                // when no data is returned.
                                                startActivityForResult(i, RESULT_REPRODUCTOR_MULTIMEDIA);
                                            }
                                        }
                                    }
                            );
                } else { //si la ruta es default entonces se esta desactivado la opcion de que aparezca el banner
                    imgBannerPiePagina.setVisibility(View.GONE);
                }
            } else {
                imgBannerPiePagina.setVisibility(View.GONE);
            }

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            Log.i(LOG_TAG, "onActivityCreated pag " + mPag);
            super.onActivityCreated(savedInstanceState);

            //ponemos el color por defecto a las listas y al layout correspondiente
            LinearLayout lay = (LinearLayout) getActivity().findViewById(R.id.layFondo);
            lay.setBackgroundColor(65535);

            // Runs for each page as it is created, so every new page sets the pager background
            // again.
            if (aplicarEstilos)
                mPager.setBackgroundColor(65535);

            //esquema de datos
            String[] from;
            switch (App.IDIOMA) {
                case 2:
                    from = new String[]{"descripcion_l2",
                            "precio",
                            "desc_detall_l2"};
                    break;
                case 3:
                    from = new String[]{"descripcion_l3",
                            "precio",
                            "desc_detall_l3"};
                    break;
                case 4:
                    from = new String[]{"descripcion_l4",
                            "precio",
                            "desc_detall_l4"};
                    break;
                default:
                    from = new String[]{"descripcion_l1",
                            "precio",
                            "desc_detall_l1"};
                    break;
            }

            //enlaces
            int[] to = new int[]{R.id.txtPlato,
                    R.id.txtPrecio,
                    R.id.txtDescAbreviada};


            int layoutItem;
            // Departments with ENUM_TIPOCARTA_DIS use the dis row layout. Every other type,
            // including the default 0, uses the clas layout.
            if (mTipoCarta == TablaDepartamentos.ENUM_TIPOCARTA_DIS) {
                layoutItem = R.layout.lista_articulos_item_dis;
            } else {
                layoutItem = R.layout.lista_articulos_item_clas;
            }
            // Loader id 0 belongs to this fragment's own LoaderManager, so each page runs its own
            // article query under the same id.
            getLoaderManager().initLoader(0, null, this);
            // Starts with a null cursor, so the list stays empty until onLoadFinished supplies the
            // rows.
            adapterArticulos = new ItemListaDeArticulosAdapter(getActivity().getApplicationContext(),
                    layoutItem, null, from, to);
            setListAdapter(adapterArticulos);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Log.i(LOG_TAG, "onCreateLoader pag " + mPag);
            // Selects the articles whose departamento equals this page's mDep, ordered by _id
            // ascending, through the provider's articles URI.
            String[] projection = TablaArticulos.Projection;
            String selection = "departamento = ?";
            String[] selArgs = {String.valueOf(mDep)};
            String sort = "_id ASC";
            CursorLoader cursorLoader = new CursorLoader(
                    getActivity().getApplicationContext(),
                    CartaProvider.CONTENT_URI_ARTICULOS,
                    projection, selection, selArgs, sort);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            Log.i(LOG_TAG, "onLoadFinished pag " + mPag);
            // Gives the loaded rows to the row adapter, which redraws the list.
            adapterArticulos.changeCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            Log.i(LOG_TAG, "onLoadFinished pag " + mPag);
            // Drops the adapter's reference to the cursor the loader is about to release, leaving
            // the list empty.
            adapterArticulos.changeCursor(null);
        }


        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            Cursor cur = adapterArticulos.getCursor();
            // The adapter's cursor sits on the row bound last, not on the one clicked.
            cur.moveToPosition(position);
            // These three columns must be in TablaArticulos.Projection, because
            // getColumnIndexOrThrow fails on a missing column.
            int idArt = cur.getInt(cur.getColumnIndexOrThrow("_id"));
            int idPLU = cur.getInt(cur.getColumnIndexOrThrow("codigo"));
            int idMenu = cur.getInt(cur.getColumnIndexOrThrow("codigo_menu"));

            //Guardamos en estadisticas el registro correspondiente.
            //Estadisticas
            boolean activarEstadisticas = sharedPref.getBoolean("ChPrActivarEstadisticas", false);

            if (activarEstadisticas) {
                //Identificamos el nombre del articulo
                int columnNombreArticulo = cur.getColumnIndex("descripcion_l1");
                String nombreArticulo = cur.getString(columnNombreArticulo);

                Calendar c = Calendar.getInstance();
                try {
                    //PLU+nombre_articulo
                    EstadisticasUtils.guardarEnEstadisticas(l.getContext(), "carta", "3", Integer.valueOf(idPLU).toString() + "(-)" + nombreArticulo, c.getTime());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //region lanzamos detalle articulo activity
            Intent i = new Intent(v.getContext(), DetalleArticuloActivity.class);
            // The detail screen gets the article's _id and its codigo_menu, and is started from
            // the fragment with REQUEST_CODE.
            i.putExtra("_id", idArt);
            i.putExtra("codigo_menu", idMenu);
            startActivityForResult(i, REQUEST_CODE);
            //endregion
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only forwards. Auto-close handling for these results happens in the activity's
            // onActivityResult.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds article rows. Fonts are set once per newly inflated view. Price, texts, styling and
     * the allergen label are set on every bind. The layout id passed in selects the dis or clas
     * row.
     */
    public static class ItemListaDeArticulosAdapter extends SimpleCursorAdapter {

        private static final String LOG_TAG = "ItemListaDeArticulosAdapter";
        private int mLayout;
        private Context mCtx;

        public ItemListaDeArticulosAdapter(Context context, int layout, Cursor c,
                                           String[] from, int[] to) {
            super(context, layout, c, from, to);
            Log.i(LOG_TAG, "Constructor");
            mCtx = context;
            mLayout = layout;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates the layout given to the constructor, not the one passed to super, so both
            // are always the same id.
            LayoutInflater infl = LayoutInflater.from(mCtx);
            View v = infl.inflate(mLayout, parent, false);

            LinearLayout lay = (LinearLayout) v.findViewById(R.id.layFondo);
            lay.setBackgroundColor(65535);
            if (aplicarEstilos) {
                mPager.setBackgroundColor(4095);
            }

            TextView txt = (TextView) v.findViewById(R.id.txtPlato);
            txt.setTypeface(App.FuenteChula);

            txt = (TextView) v.findViewById(R.id.txtDescAbreviada);
            // txtDescAbreviada may be missing from a row layout, so it is null-checked here and in
            // bindView. txtPlato and txtPrecio are assumed to exist.
            if (txt != null) {
                txt.setTypeface(Typeface.SERIF);
            }

            txt = (TextView) v.findViewById(R.id.txtPrecio);
            txt.setTypeface(App.FuenteChula);

            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // getCursor() returns the adapter's cursor, which CursorAdapter has already moved to
            // this row. It is the same object passed in as cursor.
            Cursor c = getCursor();

            int indexColumnCodigo = c.getColumnIndexOrThrow("codigo");
            final int codigo_articulo = c.getInt(indexColumnCodigo);

            int indexColumnPrecio = c.getColumnIndexOrThrow("precio");
            float precio = c.getFloat(indexColumnPrecio);
            TextView txt = (TextView) view.findViewById(R.id.txtPrecio);
            // Uses the default locale. For example, 12.5 gives "12.50 €", and a locale with a
            // decimal comma gives "12,50 €".
            txt.setText(String.format("%.2f €", precio));

            //ponemos el color por defecto
            if (aplicarEstilos)
                mPager.setBackgroundColor(4095);

            String nombre, descrip;
            String colDesc, colAmplia;
            // Same language rule as the fragment. IDIOMA 2 to 4 select their columns and anything
            // else uses language 1. Here the long description desc_amplia is shown.
            switch (App.IDIOMA) {
                case 2:
                    colDesc = "descripcion_l2";
                    colAmplia = "desc_amplia_l2";
                    break;
                case 3:
                    colDesc = "descripcion_l3";
                    colAmplia = "desc_amplia_l3";
                    break;
                case 4:
                    colDesc = "descripcion_l4";
                    colAmplia = "desc_amplia_l4";
                    break;
                default:
                    colDesc = "descripcion_l1";
                    colAmplia = "desc_amplia_l1";
                    break;
            }

            nombre = cursor.getString(cursor.getColumnIndexOrThrow(colDesc));
            descrip = cursor.getString(cursor.getColumnIndexOrThrow(colAmplia));


            //Cambiamos el color y tipo de fuente del texto informativo en la carta:
            int color = sharedPref.getInt("textColor_TfNombreProductosCarta", Color.parseColor("#000000"));
            float fontSize = sharedPref.getFloat("fontSize_TfNombreProductosCarta", 20);
            String fontFamilySRC = sharedPref.getString("fontFamilyFontSrc_TfNombreProductosCarta", "default");
            txt = (TextView) view.findViewById(R.id.txtPlato);
            txt.setText(nombre);
            // Any exception while styling the name is ignored, so the row still shows the plain
            // name. The description and price are styled without this guard.
            try {
                if (aplicarEstilos) {
                    App.setTextViewTypeFont(txt, color, fontSize, fontFamilySRC);
                }
            } catch (Exception e) {
            }

            //Cambiamos el color y tipo de fuente del texto informativo en la carta:
            color = sharedPref.getInt("textColor_TfDescripcionProductosCarta", Color.parseColor("#000000"));
            fontSize = sharedPref.getFloat("fontSize_TfDescripcionProductosCarta", 20);
            fontFamilySRC = sharedPref.getString("fontFamilyFontSrc_TfDescripcionProductosCarta", "default");
            //Cambiamos la descripcion del producto:
            txt = (TextView) view.findViewById(R.id.txtDescAbreviada);
            if (txt != null) {
                txt.setText(descrip);
                if (aplicarEstilos) {
                    App.setTextViewTypeFont(txt, color, fontSize, fontFamilySRC);
                }
            }

            //Cambiamos el color y tipo de fuente del texto informativo en la carta:
            color = sharedPref.getInt("textColor_TfPreciosProductosCarta", Color.parseColor("#000000"));
            fontSize = sharedPref.getFloat("fontSize_TfPreciosProductosCarta", 20);
            fontFamilySRC = sharedPref.getString("fontFamilyFontSrc_TfPreciosProductosCarta", "default");
            txt = (TextView) view.findViewById(R.id.txtPrecio);
            if (aplicarEstilos) {
                App.setTextViewTypeFont(txt, color, fontSize, fontFamilySRC);
            }

            //control de la etiqueta de alergenos:
            TextView etiquetaAlergenos = (TextView) view.findViewById(R.id.etiquetaAlergenosItem);
            String textoEtiquetaAlergenos;
            switch (App.IDIOMA) {
                case 2:
                    textoEtiquetaAlergenos = App.Parametros.getTextoAlergenos2();
                    break;
                case 3:
                    textoEtiquetaAlergenos = App.Parametros.getTextoAlergenos3();
                    break;
                case 4:
                    textoEtiquetaAlergenos = App.Parametros.getTextoAlergenos4();
                    break;
                default:
                    textoEtiquetaAlergenos = App.Parametros.getTextoAlergenos1();
                    break;
            }
            // The label text comes from App.Parametros in the current language and is shown in
            // lower case.
            etiquetaAlergenos.setText(textoEtiquetaAlergenos.toLowerCase());


            // Runs a provider lookup on every bind. The label is visible and clickable only for
            // articles with allergens, and it is hidden with GONE for the rest.
            boolean articuloTieneAlergenos = CartaProvider.articuloTieneAlergenos(context, codigo_articulo);
            if (articuloTieneAlergenos) {
                etiquetaAlergenos.setVisibility(View.VISIBLE);

                //Accion de pulsar sobre la etiqueta.
                etiquetaAlergenos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Lanzamos el activity que visualiza los alergenos del articulo:
                        Intent intentAlergenosPorArticuloActivity = new Intent(ArticulosFragmentPager.mContext, AlergenosPorArticuloActivity.class);
                        intentAlergenosPorArticuloActivity.putExtra("codigo_articulo", codigo_articulo);
                        ((Activity) ArticulosFragmentPager.mContext).startActivityForResult(intentAlergenosPorArticuloActivity, ArticulosFragmentPager.RESULT_ALERGIAS);
                    }
                });
            } else {
                etiquetaAlergenos.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps page positions to department fragments. FragmentPagerAdapter keeps fragments it has
     * already created in the FragmentManager and calls getItem only for a position that has none
     * yet.
     */
    protected static class AdaptadorPaginas extends FragmentPagerAdapter {

        private static final String LOG_TAG = "AdaptadorPaginas";

        public AdaptadorPaginas(FragmentManager fm) {
            super(fm);
            Log.i(LOG_TAG, "Constructor");
        }

        @Override
        public Fragment getItem(int position) {
            Log.i(LOG_TAG, "getItem " + position);
            // The position becomes the fragment's page number, and the fragment reads its
            // department from mCurDepart at that position.
            return ArticulosListFragment.nuevaInstancia(position);
        }

        @Override
        public int getCount() {
            Log.i(LOG_TAG, "getCount");
            // Read from the static field on every call. After a relaunch, the new onCreate updates
            // it before setAdapter asks.
            return NUM_DEPARTAMENTOS;
        }
    }

    /**
     * Remembers the last page selected by a swipe or by setCurrentItem. onRestart reads it to
     * choose the department for the relaunch.
     */
    public static class CartaOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Stays 0 until the pager reports a selection, which maps to the first department.
         */
        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        public int getCurrentPage() {
            return currentPage;
        }

    }

    //endregion


}
