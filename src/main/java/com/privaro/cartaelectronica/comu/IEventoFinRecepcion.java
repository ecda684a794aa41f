/*
 * Callback reporting the end of data reception and whether errors occurred.
 */
package com.privaro.cartaelectronica.comu;

public interface IEventoFinRecepcion {
    void finRecepcionDatos(Boolean errores);
}
