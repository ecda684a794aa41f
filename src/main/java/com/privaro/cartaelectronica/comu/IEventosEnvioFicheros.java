/*
 * Progress callbacks: bytes per received chunk with running total, and each finished upload.
 */
package com.privaro.cartaelectronica.comu;

interface IEventosEnvioFicheros {
    void bytesRecibidos(int numbytes, int bytesAcumulados);

    void ficheroEnviado(String nombreFichero);
}
