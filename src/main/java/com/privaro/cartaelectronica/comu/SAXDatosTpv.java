/*
 * Reads an XML dataset with SAX and turns each record element into a row for the app's storage.
 * startElement opens a record when it meets one of the table tags. It clears the shared
 * ContentValues and picks the table, then maps each field tag inside the record to a column name
 * that depends on that table. characters gathers field text into a buffer, and endElement stores
 * each finished field in the ContentValues. When the record tag closes, the values go to
 * CartaProvider, or to App.Parametros for parameters, and an optional listener gets the record's
 * code and name.
 */
package com.privaro.cartaelectronica.comu;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.privaro.cartaelectronica.App;
import com.privaro.cartaelectronica.datos.CartaProvider;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler whose callbacks share mutable fields across calls, and the parser must call
 * startDocument first because only it creates mValues.
 */
class SAXDatosTpv extends DefaultHandler {
	
	/**
	 * Allergen text tags, matched only while the open record is parametros; the first four are
	 * stored under columns named textoAlergenos_idiomaN, while the VerAlergenos ones keep their
	 * XML name as the column name.
	 */
	private static final String CampoParamTextoAlergenosIdioma1 = "texto_Alergenos_idioma1";
	private static final String CampoParamTextoAlergenosIdioma2 = "texto_Alergenos_idioma2";
	private static final String CampoParamTextoAlergenosIdioma3 = "texto_Alergenos_idioma3";
	private static final String CampoParamTextoAlergenosIdioma4 = "texto_Alergenos_idioma4";
	private static final String CampoParamTextoVerAlergenosIdioma1 = "texto_VerAlergenos_idioma1";
	private static final String CampoParamTextoVerAlergenosIdioma2 = "texto_VerAlergenos_idioma2";
	private static final String CampoParamTextoVerAlergenosIdioma3 = "texto_VerAlergenos_idioma3";
	private static final String CampoParamTextoVerAlergenosIdioma4 = "texto_VerAlergenos_idioma4";
	
	//=============================================================================
	// Campos de las diferentes tablas
	//=============================================================================
	// Campos de la tabla TAG_Parametros
	private static final String CampoParamPwdUtils ="pwd_utils";
	/**
	 * Field tags of a parametros record; most are stored under the same name, but
	 * nombre_establecimiento, imagen and tamanyo_img are stored as nombre_restaurante,
	 * logo_restaurante and tamanyo_logo.
	 */
	private static final String CampoParamPedirMesa ="pedir_mesa";
	private static final String CampoParamEnvioTpv = "envio_tpv";
	private static final String CampoParamActivarIdiomas = "activar_idiomas";
	private static final String CampoParamNombreRestaurante = "nombre_establecimiento";
	private static final String CampoParamImagenRest = "imagen";
	private static final String CampoParamTamanyoImgRest = "tamanyo_img";
	private static final String CampoParamCodigoLocal = "codigo_local";
	
	// Campos de la tabla TAG_Idiomas
	private static final String CampoIdiomaCodigo = "codigo";
	/**
	 * The idioma's nombre tag is stored as column descripcion, which is also one of the fields
	 * endElement takes as the name reported to the listener.
	 */
	private static final String CampoIdiomaNombre = "nombre";
	private static final String CampoIdiomaImagen = "imagen";
	private static final String CampoIdiomaTamanyoImg = "tamanyo_img";
	
	// Campos de la tabla TAG_Departamentos
	private static final String CampoDepartamentoId = "_id";
	/**
	 * Several tables share these XML names, and startElement tells them apart only through the
	 * current value of mTabla.
	 */
	private static final String CampoDepartamentoCodigo = "codigo";
	private static final String CampoDepartamentoDescripL1 = "descripcion_l1";
	private static final String CampoDepartamentoDescripL2 = "descripcion_l2";
	private static final String CampoDepartamentoDescripL3 = "descripcion_l3";
	private static final String CampoDepartamentoDescripL4 = "descripcion_l4";
	private static final String CampoDepartamentoImagen = "imagen";
	private static final String CampoDepartamentoTamanyoImg = "tamanyo_img";
	private static final String CampoDepartamentoTipoCarta = "tipo_carta";
	
	// Campos de la tabla TAG_Comentarios
	private static final String CampoComentarioId = "_id";
	private static final String CampoComentarioCodigo = "codigo";
	private static final String CampoComentarioL1 = "descripcion_l1";
	private static final String CampoComentarioL2 = "descripcion_l2";
	private static final String CampoComentarioL3 = "descripcion_l3";
	private static final String CampoComentarioL4 = "descripcion_l4";
	
	// Campos de la tabla TAG_Articulos
	private static final String CampoArticuloId = "_id";
	private static final String CampoArticuloCodigo = "codigo";
	private static final String CampoArticuloDescripL1 = "descripcion_l1";
	private static final String CampoArticuloDescripL2 = "descripcion_l2";
	private static final String CampoArticuloDescripL3 = "descripcion_l3";
	private static final String CampoArticuloDescripL4 = "descripcion_l4";
	private static final String CampoArticuloDepart = "departamento";
	private static final String CampoArticuloPrecio = "precio";
	private static final String CampoArticuloDescAmpliaL1 = "desc_amplia_l1";
	private static final String CampoArticuloDescAmpliaL2 = "desc_amplia_l2";
	private static final String CampoArticuloDescAmpliaL3 = "desc_amplia_l3";
	private static final String CampoArticuloDescAmpliaL4 = "desc_amplia_l4";
	private static final String CampoArticuloDescDetallL1 = "desc_detall_l1";
	private static final String CampoArticuloDescDetallL2 = "desc_detall_l2";
	private static final String CampoArticuloDescDetallL3 = "desc_detall_l3";
	private static final String CampoArticuloDescDetallL4 = "desc_detall_l4";
	private static final String CampoArticuloImagen = "imagen";
	private static final String CampoArticuloTamanyoImg = "tamanyo_img";
	private static final String CampoArticuloCodigoMenu = "codigo_menu";
	
	// Campos de la tabla TAG_ArticulosComent
	private static final String CampoArticuloComentId = "_id";
	/**
	 * Inside articulos_comentarios the articulo tag is stored as column codigo, so its text is
	 * also parsed as the record's code; comentario becomes the record's reported name.
	 */
	private static final String CampoArticuloComentCodArt = "articulo";
	private static final String CampoArticuloComentCodCom = "comentario";
	
	//Campos de la tabla TAG_GruposMenu
	private static final String CampoGruposMenuId = "_id";
	private static final String CampoGruposMenuCodigo = "codigo";
	private static final String CampoGruposMenuDescripcionI1 = "descripcion_idioma1";
	private static final String CampoGruposMenuDescripcionI2 = "descripcion_idioma2";
	private static final String CampoGruposMenuDescripcionI3 = "descripcion_idioma3";
	private static final String CampoGruposMenuDescripcionI4 = "descripcion_idioma4";
	
	//Campos de la tabla TAG_DefinicionMenuPlatos
	private static final String CampoDefinicionMenuPlatosId = "_id";
	private static final String CampoDefinicionMenuPlatosCodigoMenu = "codigo_menu";
	private static final String CampoDefinicionMenuPlatosOrdenMenu = "orden_grupo";
	/**
	 * In a DefinicionMenu_platos record the descLinea_idiomaN tags are stored as
	 * descripcion_idiomaN, and descripcion_idioma1 is the name reported to the listener.
	 */
	private static final String CampoDefinicionMenuPlatosNumeoLinea = "numeroLinea";
	private static final String CampoDefinicionMenuPlatosSuplemento = "suplemento";
	private static final String CampoDefinicionMenuPlatosCodigoGrupoMenu = "codigo_grupo_menu";
	private static final String CampoDefinicionMenuPlatosDescLineaIdioma1 = "descLinea_idioma1";
	private static final String CampoDefinicionMenuPlatosDescLineaIdioma2 = "descLinea_idioma2";
	private static final String CampoDefinicionMenuPlatosDescLineaIdioma3 = "descLinea_idioma3";
	private static final String CampoDefinicionMenuPlatosDescLineaIdioma4 = "descLinea_idioma4";
	
	// Campos de la tabla Alergenos
	private static final String CampoAlergenosId = "_id";
	private static final String CampoAlergenosCodigo = "codigo";
	/**
	 * The alergenos record uses the same descLinea_idiomaN tags as menu definitions but stores
	 * them in descripcion_lN columns.
	 */
	private static final String CampoAlergenosDescLineaIdioma1 = "descLinea_idioma1";
	private static final String CampoAlergenosDescLineaIdioma2 = "descLinea_idioma2";
	private static final String CampoAlergenosDescLineaIdioma3 = "descLinea_idioma3";
	private static final String CampoAlergenosDescLineaIdioma4 = "descLinea_idioma4";
	
	//Campos de la tabla TAG_ArticulosAlergenos
	// Campos de la tabla Articulos_Alergenos. Relacion de los codigos de plato con codigo de alergenos 
	// (puede haber varios alergenos para cada plato)
	private static final String CampoArticulosAlergenosId = "_id";
	/**
	 * These are stored as articulo_id and alergeno_id, and alergeno_id is what the listener
	 * receives as the record's name. No codigo tag is mapped for this table, so the reported code
	 * is 0 unless an _id tag is present.
	 */
	private static final String CampoArticulosAlergenosCodigoArticulo = "codigo_articulo";
	private static final String CampoArticulosAlergenosCodigoAlergeno = "codigo_alergeno";
	
	//=============================================================================
	// Tags que marcan inicio y finales de las tablas y de los campos
	//=============================================================================
    private static final String TAG_DataSet = "PruebaDsCartaAndroid";
	
	// Tags de la tabla parametros
	private static final String TAG_Parametros = "parametros";
	
	// Tags de la tabla idiomas
	private static final String TAG_Idiomas = "idiomas";
	
	// Tags de la tabla departamentos
	private static final String TAG_Departamentos = "departamentos";
	
	// Tags de la tabla comentarios
	private static final String TAG_Comentarios = "comentarios";
	
	// Tags de la tabla articulos
	private static final String TAG_Articulos = "articulos";
	
	// Tags de la tabla articulos_comentarios
	private static final String TAG_ArticulosComent = "articulos_comentarios";
	
	// Tags de la tabla grupos_menu
	private static final String TAG_GruposMenu = "gruposMenu";
	
	// Tags de la tabla DefinicionMenu_platos
	private static final String TAG_DefinicionMenuPlatos = "DefinicionMenu_platos";
	
	// Tags de la tabla alergenos. Contiene el literal de cada alergeno.
	private static final String TAG_Alergenos = "alergenos";
	
	// Tags de la tabla articulosAlergenos. Contiene la relacion entre platos y alergenos.
	private static final String TAG_ArticulosAlergenos = "articulosAlergenos";
	
	// Variables a nivel de Clase
	private Context mContext;
	/**
	 * Column values of the record being read; created once in startDocument and cleared at each
	 * record start, so the same instance is reused for every row passed on.
	 */
	private ContentValues mValues;
	/**
	 * Table of the open record, or empty between records; field tags are only mapped while it is
	 * set, and endElement clears it when the record closes.
	 */
	private String mTabla;
	/**
	 * Column for the field tag now open, or empty when text should be ignored, such as whitespace
	 * between tags or an unrecognized tag.
	 */
	private String mCampo;
	/**
	 * Last _id or codigo parsed in the current record, sent to the listener; reset to 0 at each
	 * record start.
	 */
	private int mCodigoLeido;
	/**
	 * Last first-language description field of the current record, sent to the listener as its
	 * name.
	 */
	private String mNombreLeido;
	/**
	 * Text of the current element, rebuilt at every start tag because the parser may deliver one
	 * element's text across several characters calls.
	 */
	private StringBuilder CadenaAInsertar;
	/**
	 * Optional progress listener; every call to it is guarded by a null check, so parsing works
	 * without one.
	 */
	private IEventosLecturaXML mEventosLectura;

	private static final String LOG_TAG = "SAXDatosTpv";
	
	/**
	 * The context is kept only to be passed to the CartaProvider insert calls.
	 */
	public SAXDatosTpv(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Creates the shared ContentValues and resets the parse state, so a handler reused for another
	 * document starts empty.
	 */
	public void startDocument () throws SAXException
    {
   		super.startDocument();
   		
   		mValues = new ContentValues();
		mTabla = "";
		mCampo = "";
		mCodigoLeido = 0;
		mNombreLeido = "";
    }
    
    /**
     * Works in two steps: first it checks whether the tag opens a record and, if so, selects the
     * table and resets the record state; then it maps the tag to a column in mCampo for the
     * selected table. A record tag passes through the second step too but matches no field name,
     * so mCampo stays empty. Matching uses localName, which SAX leaves empty when namespace
     * processing is off, so the parser must be namespace-aware.
     */
    public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
    	// Every start tag is logged; character data is logged too, except for the pwd_utils field.
    	Log.i(LOG_TAG, String.format("<%s>", localName));
   		
   		// Resetting mCampo and the buffer here means an unrecognized tag collects no text, and
   		// text from the previous field cannot carry over into the next one.
   		mCampo = "";
   		CadenaAInsertar = new StringBuilder();
   		
    	// Each record branch discards the previous record's values. A tag not listed here leaves
    	// mTabla unchanged, so field tags keep resolving against the open record.
    	if (localName.equals(SAXDatosTpv.TAG_Parametros)) {
    		mTabla = "parametros";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_Departamentos)) {
    		mTabla = "departamentos";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_Idiomas)) {
    		mTabla = "idiomas";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_Comentarios)) {
    		mTabla = "comentarios";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_Articulos)) {
    		mTabla = "articulos";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_ArticulosComent)) {
    		mTabla = "articulos_comentarios";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_GruposMenu)) {
    		mTabla = "grupos_menu";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_DefinicionMenuPlatos)) {
    		mTabla = "definicion_menu_platos";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_Alergenos)) {
    		mTabla = "alergenos";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	} else if (localName.equals(SAXDatosTpv.TAG_ArticulosAlergenos)) {
    		mTabla = "articulos_alergenos";
    		mValues.clear();
    		mCodigoLeido = 0;
    		mNombreLeido = "";
    	}          
    	
   		// Calculamos el nombre del campo.
   		if (mTabla == "parametros") {
   			// These checks on mTabla compare with ==, which matches because mTabla is only ever
   			// assigned these same string literals; a table name built at run time would match none
   			// of the branches.
   			if (localName.equals(SAXDatosTpv.CampoParamPwdUtils)) {
   				mCampo = "pwd_utils";
   			} else if (localName.equals(SAXDatosTpv.CampoParamPedirMesa)) {
   				mCampo = "pedir_mesa";
   			} else if (localName.equals(SAXDatosTpv.CampoParamEnvioTpv)) {
   				mCampo = "envio_tpv";
   			} else if (localName.equals(SAXDatosTpv.CampoParamActivarIdiomas)) {
   				mCampo = "activar_idiomas";
   			} else if (localName.equals(SAXDatosTpv.CampoParamNombreRestaurante)) {
   				mCampo = "nombre_restaurante";
   			} else if (localName.equals(SAXDatosTpv.CampoParamImagenRest)) {
   				mCampo = "logo_restaurante";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTamanyoImgRest)) {
   				mCampo = "tamanyo_logo";
   			} else if (localName.equals(SAXDatosTpv.CampoParamCodigoLocal)) {
   				mCampo = "codigo_local";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoAlergenosIdioma1)) {
   				mCampo = "textoAlergenos_idioma1";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoAlergenosIdioma2)) {
   				mCampo = "textoAlergenos_idioma2";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoAlergenosIdioma3)) {
   				mCampo = "textoAlergenos_idioma3";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoAlergenosIdioma4)) {
   				mCampo = "textoAlergenos_idioma4";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoVerAlergenosIdioma1)) {
   				mCampo = "texto_VerAlergenos_idioma1";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoVerAlergenosIdioma2)) {
   				mCampo = "texto_VerAlergenos_idioma2";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoVerAlergenosIdioma3)) {
   				mCampo = "texto_VerAlergenos_idioma3";
   			} else if (localName.equals(SAXDatosTpv.CampoParamTextoVerAlergenosIdioma4)) {
   				mCampo = "texto_VerAlergenos_idioma4";
   			}
   		} else if (mTabla == "idiomas") {
   			if (localName.equals(SAXDatosTpv.CampoIdiomaCodigo)) {
   				mCampo = "codigo";
   			} else if (localName.equals(SAXDatosTpv.CampoIdiomaNombre)) {
   				mCampo = "descripcion";
   			} else if (localName.equals(SAXDatosTpv.CampoIdiomaImagen)) {
   				mCampo = "imagen";
   			} else if (localName.equals(SAXDatosTpv.CampoIdiomaTamanyoImg)) {
   				mCampo = "tamanyo_img";
   			}
   		} else if (mTabla == "departamentos") {
   			if (localName.equals(SAXDatosTpv.CampoDepartamentoId)) {
   				mCampo = "_id";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoCodigo)) {
   				mCampo = "codigo";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoDescripL1)) {
   				mCampo = "descripcion_l1";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoDescripL2)) {
   				mCampo = "descripcion_l2";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoDescripL3)) {
   				mCampo = "descripcion_l3";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoDescripL4)) {
   				mCampo = "descripcion_l4";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoImagen)) {
   				mCampo = "imagen";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoTamanyoImg)) {
   				mCampo = "tamanyo_img";
   			} else if (localName.equals(SAXDatosTpv.CampoDepartamentoTipoCarta)){
   				mCampo = "tipo_carta";
   			}
   		} else if (mTabla == "comentarios") {
   			if (localName.equals(SAXDatosTpv.CampoComentarioId)) {
   				mCampo = "_id";
   			} else if (localName.equals(SAXDatosTpv.CampoComentarioCodigo)) {
   				mCampo = "codigo";
   			} else if (localName.equals(SAXDatosTpv.CampoComentarioL1)) {
   				mCampo = "descripcion_l1";
   			} else if (localName.equals(SAXDatosTpv.CampoComentarioL2)) {
   				mCampo = "descripcion_l2";
   			} else if (localName.equals(SAXDatosTpv.CampoComentarioL3)) {
   				mCampo = "descripcion_l3";
   			} else if (localName.equals(SAXDatosTpv.CampoComentarioL4)) {
   				mCampo = "descripcion_l4";
   			}
   		} else if (mTabla == "articulos") {
   			if (localName.equals(SAXDatosTpv.CampoArticuloId)) {
   				mCampo = "_id";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloCodigo)) {
   				mCampo = "codigo";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescripL1)) {
   				mCampo = "descripcion_l1";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescripL2)) {
   				mCampo = "descripcion_l2";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescripL3)) {
   				mCampo = "descripcion_l3";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescripL4)) {
   				mCampo = "descripcion_l4";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDepart)) {
   				mCampo = "departamento";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloPrecio)) {
   				mCampo = "precio";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescAmpliaL1)) {
   				mCampo = "desc_amplia_l1";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescAmpliaL2)) {
   				mCampo = "desc_amplia_l2";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescAmpliaL3)) {
   				mCampo = "desc_amplia_l3";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescAmpliaL4)) {
   				mCampo = "desc_amplia_l4";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescDetallL1)) {
   				mCampo = "desc_detall_l1";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescDetallL2)) {
   				mCampo = "desc_detall_l2";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescDetallL3)) {
   				mCampo = "desc_detall_l3";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloDescDetallL4)) {
   				mCampo = "desc_detall_l4";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloImagen)) {
   				mCampo = "imagen";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloTamanyoImg)) {
   				mCampo = "tamanyo_img";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloCodigoMenu)) {
   				mCampo = "codigo_menu";
   			}
   		} else if (mTabla == "articulos_comentarios") {
   			if (localName.equals(SAXDatosTpv.CampoArticuloComentId)) {
   				mCampo = "_id";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloComentCodArt)) {
   				mCampo = "codigo";
   			} else if (localName.equals(SAXDatosTpv.CampoArticuloComentCodCom)) {
   				mCampo = "comentario";
   			}
   		} else if (mTabla == "grupos_menu") {
   			if (localName.equals(SAXDatosTpv.CampoGruposMenuId)) {
   				mCampo = "_id";
   			} else if (localName.equals(SAXDatosTpv.CampoGruposMenuCodigo)) {
   				mCampo = "codigo";
   			} else if (localName.equals(SAXDatosTpv.CampoGruposMenuDescripcionI1)) {
   				mCampo = "descripcion_idioma1";
   			} else if (localName.equals(SAXDatosTpv.CampoGruposMenuDescripcionI2)) {
   				mCampo = "descripcion_idioma2";
   			} else if (localName.equals(SAXDatosTpv.CampoGruposMenuDescripcionI3)) {
   				mCampo = "descripcion_idioma3";
   			} else if (localName.equals(SAXDatosTpv.CampoGruposMenuDescripcionI4)) {
   				mCampo = "descripcion_idioma4";
   			}
   		} else if (mTabla == "definicion_menu_platos") {
   			if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosId)) {
   				mCampo = "_id";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosCodigoMenu)) {
   				mCampo = "codigo_menu";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosOrdenMenu)) {
   				mCampo = "orden_grupo";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosNumeoLinea)) {
   				mCampo = "numeroLinea";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosSuplemento)) {
   				mCampo = "suplemento";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosCodigoGrupoMenu)) {
   				mCampo = "codigo_grupo_menu";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosDescLineaIdioma1)) {
   				mCampo = "descripcion_idioma1";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosDescLineaIdioma2)) {
   				mCampo = "descripcion_idioma2";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosDescLineaIdioma3)) {
   				mCampo = "descripcion_idioma3";
   			} else if (localName.equals(SAXDatosTpv.CampoDefinicionMenuPlatosDescLineaIdioma4)) {
   				mCampo = "descripcion_idioma4";
   			}
   		} else if (mTabla == "alergenos") {
   			// For alergenos the _id test stands in its own if, and since _id matches none of the
   			// tags in the following chain, that chain leaves the _id mapping in place.
   			if (localName.equals(SAXDatosTpv.CampoAlergenosId)){
   				mCampo = "_id";
   			}
   			if (localName.equals(SAXDatosTpv.CampoAlergenosCodigo)) {
   				mCampo = "codigo";
   			} else if (localName.equals(SAXDatosTpv.CampoAlergenosDescLineaIdioma1)) {
   				mCampo = "descripcion_l1";
   			} else if (localName.equals(SAXDatosTpv.CampoAlergenosDescLineaIdioma2)) {
   				mCampo = "descripcion_l2";
   			} else if (localName.equals(SAXDatosTpv.CampoAlergenosDescLineaIdioma3)) {
   				mCampo = "descripcion_l3";
   			} else if (localName.equals(SAXDatosTpv.CampoAlergenosDescLineaIdioma4)) {
   				mCampo = "descripcion_l4";
   			}
   		} else if (mTabla == "articulos_alergenos") {
   			if (localName.equals(SAXDatosTpv.CampoArticulosAlergenosId)) {
   				mCampo = "_id";
   			} else if (localName.equals(SAXDatosTpv.CampoArticulosAlergenosCodigoArticulo)) {
   				mCampo = "articulo_id";
   			} else if (localName.equals(SAXDatosTpv.CampoArticulosAlergenosCodigoAlergeno)) {
   				mCampo = "alergeno_id";
   			}
   		}
    }
    
    /**
     * Text may arrive in several chunks per element, so each chunk is appended, not assigned.
     * Whitespace between tags is dropped because mCampo is empty outside a recognized field.
     */
    public void characters (char ch[], int start, int length)
    {
   		// Este método es llamado tanto con los espacios entre dos tags consecutivos, como con los propios datos
   		String chars = (new String(ch).substring(start, start + length));
   		
   		// Sólo si estamos en un campo es que leemos los datos. The utilities password is not
   		// written to the log.
   		if (!mCampo.equals("") && !chars.equals("")) {
   			if (!mCampo.equals("pwd_utils"))
    			Log.i(LOG_TAG, String.format("%s", chars));
    		// Appending keeps an element's full text when the parser splits it, for example a
    		// description delivered as two chunks ending up whole in the buffer.
    		CadenaAInsertar.append(chars);
    	}
	}
	
	/**
	 * Closing a record tag commits the collected row and notifies the listener, closing the root
	 * tag signals the end, and any other end tag is a field end that stores the buffered text.
	 * Example: for
	 * <articulos><codigo>12</codigo><descripcion_l1>Paella</descripcion_l1></articulos>, the two
	 * field ends leave codigo=12 and descripcion_l1=Paella in mValues, with mCodigoLeido 12 and
	 * mNombreLeido Paella. The record end then calls crearArticulo and registroLeido("articulos",
	 * 12, "Paella").
	 */
	public void endElement (String uri, String localName, String qName) throws SAXException 
	{
		Log.i(LOG_TAG, String.format("</%s>", localName));
    	
    	// Parameters are saved as preferences instead of inserted through CartaProvider, and the
    	// listener gets code 0 and a fixed name because neither is tracked for this record.
    	if (localName.equals(TAG_Parametros)) {
			// Realizar todas las operaciones que sean necesarias sobre los parámetros del TPV
    		App.Parametros.grabarPreferenciasRecibidasTpv(mValues);
    		
    		if (mEventosLectura != null)
    			mEventosLectura.registroLeido(mTabla, 0, "parámetros");
    		
    		// Clearing mTabla stops field mapping until the next record tag, so tags between
    		// records are not read into any table.
    		mTabla = "";
    	} else if (localName.equals(TAG_Idiomas)) {
			// Each table branch below keeps the same order: insert the row, notify the listener
			// with the code and name gathered from the fields, then clear mTabla.
			CartaProvider.crearIdioma(mContext, mValues);
			if (mEventosLectura != null)
				mEventosLectura.registroLeido(mTabla, mCodigoLeido, mNombreLeido);
			
    		mTabla = "";
    	} else if (localName.equals(TAG_Departamentos)) {
			CartaProvider.crearDepartamento(mContext, mValues);
			if (mEventosLectura != null)
				mEventosLectura.registroLeido(mTabla, mCodigoLeido, mNombreLeido);
			
    		mTabla = "";
    	} else if (localName.equals(TAG_Comentarios)) {
			CartaProvider.crearComentario(mContext, mValues);
			if (mEventosLectura != null)
				mEventosLectura.registroLeido(mTabla, mCodigoLeido, mNombreLeido);
			
    		mTabla = "";
    	} else if (localName.equals(TAG_Articulos)) {
			CartaProvider.crearArticulo(mContext, mValues);
			// localName is passed here and for articulos_comentarios instead of mTabla, but at
			// this point both hold the same text, so the listener sees the same table name it
			// would for the other records.
			if (mEventosLectura != null)
				mEventosLectura.registroLeido(localName, mCodigoLeido, mNombreLeido);
			
    		mTabla = "";
    	} else if (localName.equals(TAG_ArticulosComent)) {
			CartaProvider.crearArticuloComentario(mContext, mValues);
			if (mEventosLectura != null)
				mEventosLectura.registroLeido(localName, mCodigoLeido, mNombreLeido);
			
    		mTabla = "";
    	} else if (localName.equals(TAG_GruposMenu)) {
    		CartaProvider.crearGrupoMenu(mContext, mValues);
    		if (mEventosLectura != null)
    			mEventosLectura.registroLeido(mTabla, mCodigoLeido, mNombreLeido);
    		
    		mTabla = "";
    	} else if (localName.equals(TAG_DefinicionMenuPlatos)) {
    		CartaProvider.crearDefinicionMenuPlatos(mContext, mValues);
    		if (mEventosLectura != null)
    			mEventosLectura.registroLeido(mTabla, mCodigoLeido, mNombreLeido);
    		
    		mTabla = "";
    	} else if (localName.equals(TAG_Alergenos)){
    		CartaProvider.crearAlergeno(mContext, mValues);
    		if (mEventosLectura != null)
    			mEventosLectura.registroLeido(mTabla, mCodigoLeido, mNombreLeido);
    		
    		mTabla = "";
    	} else if (localName.equals(TAG_ArticulosAlergenos)){
    		CartaProvider.crearRelacionArticuloAlergeno(mContext, mValues);
    		if (mEventosLectura != null)
    			mEventosLectura.registroLeido(mTabla, mCodigoLeido, mNombreLeido);
    		
    		mTabla = "";
    	} else if (localName.equals(TAG_DataSet)) {
    		// Cuando acabamos el dataset avisamos para que finalice la actualización de la carta
        	if (mEventosLectura != null)
        		mEventosLectura.finDataSet();
        	
    	} else {
    		// An end tag that is neither a record nor the root is a field end, and its whole
    		// buffered text is stored under the column chosen in startElement. For codigo and _id
    		// the text is also parsed with Integer.parseInt, so empty or non-numeric text throws
    		// NumberFormatException out of endElement and stops the parse. When a record has both
    		// fields, whichever closes last is reported.
    		mValues.put(mCampo, CadenaAInsertar.toString());
    		
    		// Vemos que campos nos interesan leer para mostrar luego diferentes elementos informativos
    		if (mCampo.equals("codigo") ||
    			mCampo.equals("_id"))
    			mCodigoLeido = Integer.parseInt(CadenaAInsertar.toString());
    		
    		// Only first-language descriptions, the idioma's descripcion, alergeno_id and
    		// comentario count as the name. A record with descripcion_l1 and descripcion_l2
    		// reports the l1 text.
    		if (mCampo.equals("descripcion") ||
    			mCampo.equals("descripcion_l1") || 
    			mCampo.equals("descripcion_idioma1") ||
    			mCampo.equals("alergeno_id") ||
    			mCampo.equals("comentario"))
    			mNombreLeido = CadenaAInsertar.toString();
    		
    		// Resetting mCampo makes characters ignore the whitespace that follows this field
    		// before the next start tag.
    		mCampo = "";
    	}
		
    }
	/**
	 * Set before parsing to receive registroLeido after each record and finDataSet when the root
	 * element closes; a null listener turns notifications off.
	 */
	public void setEventosListener (IEventosLecturaXML eventos)
	{
		mEventosLectura = eventos;
	}
}
