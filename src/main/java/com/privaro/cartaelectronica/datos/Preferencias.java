/*
 * Keeps the card's settings in fields that mirror the app's default SharedPreferences: TPV address
 * and port, table and sending modes, a languages flag, a utilities password, the restaurant name
 * and logo, a local code, and four per-language allergen texts. The constructor only binds the
 * preferences file, so cargarPreferencias must run before the getters return stored values.
 * Getters and setters then work on the fields alone. Nothing reaches storage until
 * grabarPreferencias writes every field back in one commit. grabarPreferenciasRecibidasTpv
 * rebuilds every setting except IP and port from a ContentValues, starting from defaults, and then
 * saves.
 */
package com.privaro.cartaelectronica.datos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class Preferencias {
  private static final String LOG_TAG = "Preferencias";

  /**
   * These keys are shared by the preference file and by the ContentValues read in
   * grabarPreferenciasRecibidasTpv, so renaming one leaves values saved under the old name unread.
   */
  public static final String PARAM_IP_TPV = "ip";
  public static final String PARAM_PUERTO_TPV = "puerto";
  public static final String PARAM_PEDIR_MESA = "pedir_mesa";
  public static final String PARAM_ENVIO_TPV = "envio_tpv";
  public static final String PARAM_ACTIVAR_IDIOMAS = "activar_idiomas";
  public static final String PARAM_PWD_UTILIDADES = "pwd_utils";
  public static final String PARAM_NOMBRE_REST = "nombre_restaurante";
  public static final String PARAM_LOGO_REST = "logo_restaurante";
  public static final String PARAM_TAMANYO_LOGO_REST = "tamanyo_logo";
  public static final String PARAM_CODIGO_LOCAL = "codigo_local";
  public static final String PARAM_TEXTO_ALERGENOS_IDIOMA1 = "textoAlergenos_idioma1";
  public static final String PARAM_TEXTO_ALERGENOS_IDIOMA2 = "textoAlergenos_idioma2";
  public static final String PARAM_TEXTO_ALERGENOS_IDIOMA3 = "textoAlergenos_idioma3";
  public static final String PARAM_TEXTO_ALERGENOS_IDIOMA4 = "textoAlergenos_idioma4";
  public static final String PARAM_TEXTO_VER_ALERGENOS_IDIOMA1 = "texto_VerAlergenos_idioma1";
  public static final String PARAM_TEXTO_VER_ALERGENOS_IDIOMA2 = "texto_VerAlergenos_idioma2";
  public static final String PARAM_TEXTO_VER_ALERGENOS_IDIOMA3 = "texto_VerAlergenos_idioma3";
  public static final String PARAM_TEXTO_VER_ALERGENOS_IDIOMA4 = "texto_VerAlergenos_idioma4";

  // Valores de los enumerados
  public static final int ENUM_PEDIRMESA_TPV = 1;
  /**
   * These are the values held in mPedirMesa under pedir_mesa; 1 (TPV) is the default both when
   * loading and when applying received values.
   */
  public static final int ENUM_PEDIRMESA_FINAL = 2;
  public static final int ENUM_PEDIRMESA_INICIO = 3;

  /**
   * These are the values held in mEnvioTpv under envio_tpv; a load falls back to CLIENTE (1),
   * while grabarPreferenciasRecibidasTpv falls back to EMPLEADO (2).
   */
  public static final int ENUM_ENVIOTPV_CLIENTE = 1;
  public static final int ENUM_ENVIOTPV_EMPLEADO = 2;

  // Atributos
  private SharedPreferences mPreferences;

  /**
   * Before the first load the fields hold Java defaults: the strings are null, the numbers are 0
   * and mActivarIdiomas is null.
   */
  private String mIP;
  /**
   * Held as an int here but stored as text under "puerto"; cargarPreferencias and
   * grabarPreferencias must keep that string form in step.
   */
  private int mPuerto;
  private int mPedirMesa;
  private int mEnvioTpv;
  /**
   * This is a boxed Boolean, so it can be null, but grabarPreferencias unboxes it and needs it set
   * before saving.
   */
  private Boolean mActivarIdiomas;
  private String mPwdUtils;
  private String mNombreRest;
  private String mLogoRest;
  /**
   * Read and written with getLong and putLong, so the stored entry must stay a long or getLong
   * throws ClassCastException.
   */
  private long mLogoRestTamanyo;
  private String mCodigoLocal;
  private String mTextoAlergenos1;
  private String mTextoAlergenos2;
  private String mTextoAlergenos3;
  private String mTextoAlergenos4;
  private String mTextoVerAlergenos1;
  private String mTextoVerAlergenos2;
  private String mTextoVerAlergenos3;
  private String mTextoVerAlergenos4;

  // Métodos de acceso

  public String getIP() {
    return mIP;
  }

  public void setIP(String ip) {
    mIP = ip;
  }

  public int getPuerto() {
    return mPuerto;
  }

  public void setPuerto(int puerto) {
    mPuerto = puerto;
  }

  public int getPedirMesa() {
    return mPedirMesa;
  }

  public void setPedirMesa(int pedirMesa) {
    mPedirMesa = pedirMesa;
  }

  public int getEnvioTpv() {
    return mEnvioTpv;
  }

  public void setEnvioTpv(int envioTpv) {
    mEnvioTpv = envioTpv;
  }

  public Boolean getActivarIdiomas() {
    return mActivarIdiomas;
  }

  public void setActivarIdiomas(Boolean activar) {
    mActivarIdiomas = activar;
  }

  public String getPasswordUtils() {
    return mPwdUtils;
  }

  public void setPasswordUtils(String pwd) {
    mPwdUtils = pwd;
  }

  public String getNombreRestaurante() {
    return mNombreRest;
  }

  public void setNombreRestaurante(String nombre) {
    mNombreRest = nombre;
  }

  public String getLogoRestaurante() {
    return mLogoRest;
  }

  public void setLogoRestaurante(String logo) {
    mLogoRest = logo;
  }

  public long getLogoRestauranteTamanyo() {
    return mLogoRestTamanyo;
  }

  public void setLogoRestauranteTamanyo(long tamanyo) {
    mLogoRestTamanyo = tamanyo;
  }

  public String getCodigoLocal() {
    return mCodigoLocal;
  }

  public void setCodigoLocal(String codigo_local) {
    mCodigoLocal = codigo_local;
  }

  public String getTextoAlergenos1() {
    return mTextoAlergenos1;
  }

  public void setTextoAlergenos1(String textoAlergenos1) {
    this.mTextoAlergenos1 = textoAlergenos1;
  }

  public String getTextoAlergenos2() {
    return mTextoAlergenos2;
  }

  public void setTextoAlergenos2(String mTextoAlergenos2) {
    this.mTextoAlergenos2 = mTextoAlergenos2;
  }

  public String getTextoAlergenos3() {
    return mTextoAlergenos3;
  }

  public void setTextoAlergenos3(String mTextoAlergenos3) {
    this.mTextoAlergenos3 = mTextoAlergenos3;
  }

  public String getTextoAlergenos4() {
    return mTextoAlergenos4;
  }

  public void setTextoAlergenos4(String mTextoAlergenos4) {
    this.mTextoAlergenos4 = mTextoAlergenos4;
  }

  public String getTextoVerAlergenos1() {
    return mTextoVerAlergenos1;
  }

  public void setTextoVerAlergenos1(String mTextoVerAlergenos1) {
    this.mTextoVerAlergenos1 = mTextoVerAlergenos1;
  }

  public String getTextoVerAlergenos2() {
    return mTextoVerAlergenos2;
  }

  public void setTextoVerAlergenos2(String mTextoVerAlergenos2) {
    this.mTextoVerAlergenos2 = mTextoVerAlergenos2;
  }

  public String getTextoVerAlergenos3() {
    return mTextoVerAlergenos3;
  }

  public void setTextoVerAlergenos3(String mTextoVerAlergenos3) {
    this.mTextoVerAlergenos3 = mTextoVerAlergenos3;
  }

  public String getTextoVerAlergenos4() {
    return mTextoVerAlergenos4;
  }

  public void setTextoVerAlergenos4(String mTextoVerAlergenos4) {
    this.mTextoVerAlergenos4 = mTextoVerAlergenos4;
  }

  // Constructor
  public Preferencias(Context context) {
    // Only binds the context's default preferences; every field stays at its Java default until
    // cargarPreferencias runs.
    Log.i(LOG_TAG, "Constructor preferencias");
    mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  // Métodos
  public void cargarPreferencias() {
    // Each key is read with a fallback used when it is absent: empty strings, port 50000, table
    // mode TPV, sending mode CLIENTE, languages off, logo size 0, local code "000", and "alergias"
    // or "ver alergias" for the texts.
    Log.i(LOG_TAG, "Cargar preferencias");
    // Mediante las preferencias de compartición, leer cada atributo

    mIP = mPreferences.getString(PARAM_IP_TPV, "");

    String sPort;

    // The port is stored as text and parsed here, so a stored "8080" gives 8080. A value such as
    // "80a" throws NumberFormatException, which is only logged, and mPuerto keeps its previous
    // value (0 on a new object).
    try {
      sPort = mPreferences.getString(PARAM_PUERTO_TPV, "50000");
      mPuerto = Integer.parseInt(sPort);
    }
    catch (NumberFormatException e) {
      Log.i(LOG_TAG, "Excepción al leer el puerto: " + e.getMessage());
    }

    // getInt throws ClassCastException if one of these keys holds another type, such as a string,
    // and nothing here catches it.
    mPedirMesa = mPreferences.getInt(PARAM_PEDIR_MESA, ENUM_PEDIRMESA_TPV);
    mEnvioTpv = mPreferences.getInt(PARAM_ENVIO_TPV, ENUM_ENVIOTPV_CLIENTE);
    mActivarIdiomas = mPreferences.getBoolean(PARAM_ACTIVAR_IDIOMAS, false);
    mPwdUtils = mPreferences.getString(PARAM_PWD_UTILIDADES, "");
    mNombreRest = mPreferences.getString(PARAM_NOMBRE_REST, "");
    mLogoRest = mPreferences.getString(PARAM_LOGO_REST, "");
    mLogoRestTamanyo = mPreferences.getLong(PARAM_TAMANYO_LOGO_REST, 0L);
    mCodigoLocal = mPreferences.getString(PARAM_CODIGO_LOCAL, "000");
    // The setters only assign the fields, so these calls act the same as the direct assignments
    // above.
    setTextoAlergenos1(mPreferences.getString(PARAM_TEXTO_ALERGENOS_IDIOMA1, "alergias"));
    setTextoAlergenos2(mPreferences.getString(PARAM_TEXTO_ALERGENOS_IDIOMA2, "alergias"));
    setTextoAlergenos3(mPreferences.getString(PARAM_TEXTO_ALERGENOS_IDIOMA3, "alergias"));
    setTextoAlergenos4(mPreferences.getString(PARAM_TEXTO_ALERGENOS_IDIOMA4, "alergias"));

    setTextoVerAlergenos1(mPreferences.getString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA1, "ver alergias"));
    setTextoVerAlergenos2(mPreferences.getString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA2, "ver alergias"));
    setTextoVerAlergenos3(mPreferences.getString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA3, "ver alergias"));
    setTextoVerAlergenos4(mPreferences.getString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA4, "ver alergias"));
  }

  public void grabarPreferencias() {
    Log.i(LOG_TAG, "Grabar preferencias");
    // One editor gathers every put so that the single commit at the end writes them together.
    // putString with a null value removes the key, so a null IP, password, name or logo deletes
    // that stored entry.
    SharedPreferences.Editor editor = mPreferences.edit();

    // Mediante las preferencias de compartición, grabar cada atributo

    editor.putString(PARAM_IP_TPV, mIP);
    // The port is written as decimal text to match the parseInt in cargarPreferencias; storing it
    // with putInt would make that getString throw.
    editor.putString(PARAM_PUERTO_TPV, String.valueOf(mPuerto));
    editor.putInt(PARAM_PEDIR_MESA, mPedirMesa);
    editor.putInt(PARAM_ENVIO_TPV, mEnvioTpv);
    // Unboxes mActivarIdiomas, so a null value throws NullPointerException before anything is
    // committed.
    editor.putBoolean(PARAM_ACTIVAR_IDIOMAS, mActivarIdiomas);
    editor.putString(PARAM_PWD_UTILIDADES, mPwdUtils);
    editor.putString(PARAM_NOMBRE_REST, mNombreRest);
    editor.putString(PARAM_LOGO_REST, mLogoRest);
    editor.putLong(PARAM_TAMANYO_LOGO_REST, mLogoRestTamanyo);
    // String.valueOf turns a null field into the text "null", so these keys are then stored as
    // "null" rather than removed.
    editor.putString(PARAM_CODIGO_LOCAL, String.valueOf(mCodigoLocal));
    editor.putString(PARAM_TEXTO_ALERGENOS_IDIOMA1, String.valueOf(mTextoAlergenos1));
    editor.putString(PARAM_TEXTO_ALERGENOS_IDIOMA2, String.valueOf(mTextoAlergenos2));
    editor.putString(PARAM_TEXTO_ALERGENOS_IDIOMA3, String.valueOf(mTextoAlergenos3));
    editor.putString(PARAM_TEXTO_ALERGENOS_IDIOMA4, String.valueOf(mTextoAlergenos4));

    editor.putString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA1, String.valueOf(mTextoVerAlergenos1));
    editor.putString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA2, String.valueOf(mTextoVerAlergenos2));
    editor.putString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA3, String.valueOf(mTextoVerAlergenos3));
    editor.putString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA4, String.valueOf(mTextoVerAlergenos4));

    // commit writes synchronously, so the values are in storage when this method returns.
    editor.commit();
  }

  public void grabarPreferenciasRecibidasTpv(ContentValues values) {
    // Any field missing from values ends up at these defaults rather than keeping its current
    // value. mIP and mPuerto are neither reset nor read from values.
    Log.i(LOG_TAG, "Grabar preferencias recibidas TPV");
    // Valores por defecto
    mPedirMesa = ENUM_PEDIRMESA_TPV;
    // This default is EMPLEADO, not the CLIENTE fallback used by cargarPreferencias.
    mEnvioTpv = ENUM_ENVIOTPV_EMPLEADO;
    mActivarIdiomas = false;
    mPwdUtils = "";
    mNombreRest = "";
    mLogoRest = "";
    mLogoRestTamanyo = 0L;
    mCodigoLocal = "000";

    mTextoAlergenos1 = "alergias";
    mTextoAlergenos2 = "alergias";
    mTextoAlergenos3 = "alergias";
    mTextoAlergenos4 = "alergias";

    mTextoVerAlergenos1 = "ver alergias";
    mTextoVerAlergenos2 = "ver alergias";
    mTextoVerAlergenos3 = "ver alergias";
    mTextoVerAlergenos4 = "ver alergias";

    // Each key present overrides its default. getAsInteger converts a numeric string such as "2"
    // to 2, but returns null for a value it cannot convert, and unboxing that null into the int
    // field throws NullPointerException.
    if (values.containsKey(PARAM_PEDIR_MESA)) {
      mPedirMesa = values.getAsInteger(PARAM_PEDIR_MESA);
    }
    if (values.containsKey(PARAM_ENVIO_TPV)) {
      mEnvioTpv = values.getAsInteger(PARAM_ENVIO_TPV);
    }
    if (values.containsKey(PARAM_ACTIVAR_IDIOMAS)) {
      mActivarIdiomas = values.getAsBoolean(PARAM_ACTIVAR_IDIOMAS);
    }
    // A key present with a null value sets the field to null, and grabarPreferencias then removes
    // that key from storage.
    if (values.containsKey(PARAM_PWD_UTILIDADES)) {
      mPwdUtils = values.getAsString(PARAM_PWD_UTILIDADES);
    }
    if (values.containsKey(PARAM_NOMBRE_REST)) {
      mNombreRest = values.getAsString(PARAM_NOMBRE_REST);
    }
    if (values.containsKey(PARAM_LOGO_REST)) {
      mLogoRest = values.getAsString(PARAM_LOGO_REST);
    }
    if (values.containsKey(PARAM_TAMANYO_LOGO_REST)) {
      // The Long result is unboxed into a long, so the same null rule as the integer keys applies.
      mLogoRestTamanyo = values.getAsLong(PARAM_TAMANYO_LOGO_REST);
    }
    if (values.containsKey(PARAM_CODIGO_LOCAL)) {
      mCodigoLocal = values.getAsString(PARAM_CODIGO_LOCAL);
    }

    // A text key present with a null value is later saved as the string "null" through
    // String.valueOf.
    if (values.containsKey(PARAM_TEXTO_ALERGENOS_IDIOMA1)) {
      setTextoAlergenos1(values.getAsString(PARAM_TEXTO_ALERGENOS_IDIOMA1));
    }
    if (values.containsKey(PARAM_TEXTO_ALERGENOS_IDIOMA2)) {
      setTextoAlergenos2(values.getAsString(PARAM_TEXTO_ALERGENOS_IDIOMA2));
    }
    if (values.containsKey(PARAM_TEXTO_ALERGENOS_IDIOMA3)) {
      setTextoAlergenos3(values.getAsString(PARAM_TEXTO_ALERGENOS_IDIOMA3));
    }
    if (values.containsKey(PARAM_TEXTO_ALERGENOS_IDIOMA4)) {
      setTextoAlergenos4(values.getAsString(PARAM_TEXTO_ALERGENOS_IDIOMA4));
    }

    if (values.containsKey(PARAM_TEXTO_VER_ALERGENOS_IDIOMA1)) {
      setTextoVerAlergenos1(values.getAsString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA1));
    }
    if (values.containsKey(PARAM_TEXTO_VER_ALERGENOS_IDIOMA2)) {
      setTextoVerAlergenos2(values.getAsString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA2));
    }
    if (values.containsKey(PARAM_TEXTO_VER_ALERGENOS_IDIOMA3)) {
      setTextoVerAlergenos3(values.getAsString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA3));
    }
    if (values.containsKey(PARAM_TEXTO_VER_ALERGENOS_IDIOMA4)) {
      setTextoVerAlergenos4(values.getAsString(PARAM_TEXTO_VER_ALERGENOS_IDIOMA4));
    }
    // Saves the whole set, including the current mIP and mPuerto, so the values taken from values
    // persist across restarts.
    this.grabarPreferencias();
  }
}
