package com.privaro.cartaelectronica.comu;

interface IEventosLecturaXML {
    /**
     * Each record arrives as a String with its type and index.
     */
    void registroLeido(String tipoRegistro, int indice, String registro);

    void finDataSet();
}
