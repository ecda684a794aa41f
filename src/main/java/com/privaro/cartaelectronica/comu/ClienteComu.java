/*
 * Talks to a server over one TCP socket using one-byte command frames, optionally followed by
 * UTF-8 parameters, built by enviarComando. conectar must run first, since every request reads and
 * writes mSocket. The list and version requests send their command, consume one status byte and
 * hand back the socket stream for the caller to read the rest. recibirFichero copies the stream
 * into a file under App.PATH_IMG, and envioFicheroEstadisticas uploads a local file when the
 * server answers 2. An optional listener set with setEventosRecepcionFicheros gets progress and
 * completion calls.
 */
package com.privaro.cartaelectronica.comu;

import android.text.TextUtils;
import android.util.Log;

import com.privaro.cartaelectronica.App;
import com.privaro.cartaelectronica.utilidades.BdpDirectoryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ClienteComu {
    private static final String LOG_TAG = "ClienteComu";

    private String mConexIp;
    private int mConexPort;
    /**
     * Null until conectar succeeds; every request method needs it set.
     */
    private Socket mSocket;
    /**
     * Command byte values, sent as the first byte of each frame.
     */
    private static final byte CMD_RECIBIR_DATOS = 0;
    private static final byte CMD_RECIBIR_FICHERO = 1;
    private static final byte CMD_RECIBIR_SOLO_MENU = 2;
    private static final byte CMD_COMPROVAR_VERSION = 3;
    private static final byte CMD_ENVIO_ESTADISTICAS = 4;

    /**
     * Optional; when null the transfer loops make no callbacks.
     */
    private IEventosEnvioFicheros mEventosEnvio;
    private static final Charset cs = Charset.forName("UTF-8");
    public ClienteComu(String ip, int port){
        mConexIp = ip;
        mConexPort = port;
    }

    /**
     * Returns true or throws; connect errors propagate to the caller.
     */
    public boolean conectar() throws Exception{
        Log.i(LOG_TAG, "Conectando socket a " + mConexIp + ":" + mConexPort);
        mSocket = new Socket(mConexIp, mConexPort);
        Log.i(LOG_TAG, "Socket conectado");
        return true;
    }

    public InputStream recibirVersion() throws Exception {
        enviarComando(CMD_COMPROVAR_VERSION, null);
        Log.i(LOG_TAG, "Comando enviado. Esperando respuesta.");
        InputStream netIS = mSocket.getInputStream();
        // The status byte is logged but not checked; -1 means the stream already ended.
        int respuesta = netIS.read();
        Log.i(LOG_TAG, "Respuesta recibida: " + respuesta);
        return netIS;
    }

    public InputStream recibirListas() throws Exception {
        enviarComando(CMD_RECIBIR_DATOS, null);
        Log.i(LOG_TAG, "Comando enviado. Esperando respuesta.");
        InputStream netIS = mSocket.getInputStream();
        int respuesta = netIS.read();
        Log.i(LOG_TAG, "Respuesta recibida: " + respuesta);
        return netIS;
    }

    public void recibirFichero(String fichero) throws  Exception{
        if (!TextUtils.isEmpty(fichero)) {
            // The check below rejects names that resolve outside App.PATH_IMG, such as "../x",
            // while "sub/a.png" is accepted; an empty or null name makes the method do nothing.
            File file = new File(App.PATH_IMG, fichero);
            if (!estaDentroDe(new File(App.PATH_IMG, "."), file))
                throw new IOException("Nombre de fichero no válido: " + fichero);
            enviarComando(CMD_RECIBIR_FICHERO, fichero);
            Log.i(LOG_TAG, "Comando recibir fichero " + fichero + " enviado. Esperando respuesta.");
            InputStream netIS = mSocket.getInputStream();
            // Opening the stream creates or truncates the file before any data arrives, so a
            // failed transfer leaves a partial file.
            FileOutputStream fos = new FileOutputStream(file);

            int bytesLeidos;
            int bytesTotal = 0;
            byte[] buffer = new byte[1024];

            // Copies until end of stream, so the server must close its side to mark the end of the
            // file. The file is closed even when a read or write fails.
            try {
                while ((bytesLeidos = netIS.read(buffer)) > 0) {
                    bytesTotal += bytesLeidos;
                    fos.write(buffer, 0, bytesLeidos);
                    System.out.println(fichero + " " + bytesLeidos + "/" + bytesTotal);

                    if (mEventosEnvio != null)
                        mEventosEnvio.bytesRecibidos(bytesLeidos, bytesTotal);
                }
            } finally {
                fos.close();
            }
            Log.i(LOG_TAG, "Fichero recibido: " + fichero);
        }
    }

    public InputStream recibirListasSoloMenu() throws Exception {
        enviarComando(CMD_RECIBIR_SOLO_MENU, null);
        Log.i(LOG_TAG, "Comando enviado. Esperando respuesta.");
        InputStream netIS = mSocket.getInputStream();
        int respuesta = netIS.read();
        Log.i(LOG_TAG, "Respuesta recibida: " + respuesta);
        return netIS;
    }

    public Boolean envioFicheroEstadisticas(String nombreFichero) throws Exception {
        enviarComando(CMD_ENVIO_ESTADISTICAS, nombreFichero);
        Log.i(LOG_TAG, "Comando enviado. Esperando respuesta.");

        InputStream netIS = mSocket.getInputStream();
        int respuesta = netIS.read();
        // Only a reply byte of 2 starts the upload; any other value, including -1 at end of
        // stream, sends nothing.
        if (respuesta == 2) {
            OutputStream netOS = mSocket.getOutputStream();
            File file = new File(BdpDirectoryUtils.ESTADISTICAS_CONFIG_PATH, nombreFichero);
            FileInputStream fis = new FileInputStream(file);
            int bytesLeidos;
            int bytesTotal = 0;
            byte[] buffer = new byte[1024];

            try {
                while ((bytesLeidos = fis.read(buffer)) > 0) {
                    bytesTotal += bytesLeidos;
                    netOS.write(buffer, 0, bytesLeidos);
                    System.out.println(nombreFichero + " " + bytesLeidos + "/" + bytesTotal);
                }
                // Closing a socket's output stream closes the socket too, so the server sees end
                // of file and this connection cannot carry another command.
                netOS.close();
            } finally {
                fis.close();
            }

            if(mEventosEnvio != null)
                mEventosEnvio.ficheroEnviado(nombreFichero);
        }
        Log.i(LOG_TAG, "Respuesta recibida: " + respuesta);
        return null;
    }

    // Trama: un byte de comando seguido, si los hay, de los parámetros en UTF-8
    private void enviarComando(byte comando, String parametros) throws Exception{
        if (TextUtils.isEmpty(parametros)) {
            Log.i(LOG_TAG, "Enviando comando " + comando);
            OutputStream netOS = mSocket.getOutputStream();
            netOS.write(comando);
        } else{
            Log.i(LOG_TAG, "Enviando comando " + comando + " " + parametros);
            // Parameters must fit in 2046 UTF-8 bytes, or put throws BufferOverflowException.
            ByteBuffer bb = ByteBuffer.allocate(2047);

            bb.put(comando);

            byte[] params = parametros.getBytes(cs.name());
            bb.put(params);

            byte[] b = bb.array();
            OutputStream netOS = mSocket.getOutputStream();
            // Only the used prefix is sent: for "a.png" that is 1 command byte plus 5 parameter
            // bytes, 6 in total.
            netOS.write(b, 0, params.length + 1);
        }
    }

    public void close() {
        try {
            if(mSocket != null){
                // Does nothing if conectar never ran; an IOException here, for example on a socket
                // already closed by the statistics upload, is logged and not rethrown.
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
                mSocket.close();
            }
        } catch (IOException e) {
            Log.i(LOG_TAG, "IOException al cerrar el socket: " + e.getMessage());
        }
    }

    public void setEventosRecepcionFicheros(IEventosEnvioFicheros eventos){
        mEventosEnvio = eventos;
    }

    private static boolean estaDentroDe(File directorio, File file) throws IOException {
        File dir = directorio.getCanonicalFile();
        // Walks every ancestor of the canonical target, so a file in any subdirectory counts as
        // inside; the directory itself does not, because the walk starts at the parent.
        for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
            if (f.equals(dir))
                return true;
        }
        return false;
    }
}
