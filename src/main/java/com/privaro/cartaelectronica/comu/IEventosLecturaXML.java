package com.privaro.cartaelectronica.comu;

interface IEventosLecturaXML {
    /**
     * Each record arrives with its table, its code and its name.
     */
    void registroLeido(String tabla, int codigo, String texto);

    void finDataSet();
}
