/*
 * Stand-in for the restaurant's point-of-sale server (TPV), for running and testing the app
 * without one: it speaks the app's socket protocol (comu/ClienteComu.java) on 127.0.0.1, only the
 * commands the app sends, and serves what its data folder holds.
 *
 *   java stubs/tpv/ServidorTpv.java <port> <data folder> [received statistics folder]
 *
 * Each connection carries one frame, a command byte followed by an optional UTF-8 parameter:
 *   0              one status byte, then <data folder>/datos.xml, then close.
 *   2              the same with only the set-menu and allergen records.
 *   1 + file name  the bytes of that file of the data folder (none for a name outside it).
 *   4 + file name  answers 2, then stores the uploaded bytes under that name.
 */
package tpv;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ServidorTpv implements Closeable {

	private static final byte RECIBIR_DATOS = 0;
	private static final byte RECIBIR_FICHERO = 1;
	private static final byte RECIBIR_SOLO_MENU = 2;
	private static final byte ENVIO_ESTADISTICAS = 4;
	private static final byte ESTADO_OK = 1;
	private static final byte LISTO_PARA_RECIBIR = 2;

	/** Records of the dataset that the menus-only command sends. */
	private static final List<String> REGISTROS_MENU =
			Arrays.asList("gruposMenu", "DefinicionMenu_platos", "alergenos", "articulosAlergenos");

	private final ServerSocket servidor;
	private final File datos;
	private final File estadisticas;

	public ServidorTpv(int puerto, File datos, File estadisticas) throws IOException {
		this.datos = datos.getCanonicalFile();
		this.estadisticas = estadisticas.getCanonicalFile();
		this.estadisticas.mkdirs();
		servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
	}

	public int getPuerto() {
		return servidor.getLocalPort();
	}

	/** Serves connections on a background thread until close. */
	public ServidorTpv arrancar() {
		Thread hilo = new Thread(this::atender, "ServidorTpv");
		hilo.setDaemon(true);
		hilo.start();
		return this;
	}

	private void atender() {
		while (!servidor.isClosed()) {
			try (Socket conexion = servidor.accept()) {
				atender(conexion);
			} catch (Exception e) {
				if (!servidor.isClosed())
					System.err.println("ServidorTpv: " + e);
			}
		}
	}

	private void atender(Socket conexion) throws Exception {
		byte[] trama = new byte[2047];
		int leidos = conexion.getInputStream().read(trama);
		if (leidos <= 0)
			return;
		String parametro = new String(trama, 1, leidos - 1, StandardCharsets.UTF_8);
		OutputStream salida = conexion.getOutputStream();
		switch (trama[0]) {
			case RECIBIR_DATOS:
				salida.write(ESTADO_OK);
				salida.write(Files.readAllBytes(new File(datos, "datos.xml").toPath()));
				break;
			case RECIBIR_SOLO_MENU:
				salida.write(ESTADO_OK);
				salida.write(soloMenus());
				break;
			case RECIBIR_FICHERO:
				File fichero = dentroDe(datos, parametro);
				if (fichero != null && fichero.isFile())
					salida.write(Files.readAllBytes(fichero.toPath()));
				break;
			case ENVIO_ESTADISTICAS:
				File destino = dentroDe(estadisticas, parametro);
				if (destino == null)
					return;
				salida.write(LISTO_PARA_RECIBIR);
				salida.flush();
				Files.write(destino.toPath(), leerHastaElFinal(conexion.getInputStream()));
				break;
			default:
				System.err.println("ServidorTpv: comando desconocido " + trama[0]);
		}
	}

	/** The dataset without the records that are not set menus or allergens. */
	private byte[] soloMenus() throws Exception {
		Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(datos, "datos.xml"));
		Node raiz = documento.getDocumentElement();
		for (Node n = raiz.getFirstChild(); n != null; ) {
			Node siguiente = n.getNextSibling();
			if (n.getNodeType() == Node.ELEMENT_NODE && !REGISTROS_MENU.contains(n.getNodeName()))
				raiz.removeChild(n);
			n = siguiente;
		}
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(xml));
		return xml.toByteArray();
	}

	/** The file of that name directly or deeper inside the folder, or null for a name that leaves it. */
	private static File dentroDe(File carpeta, String nombre) throws IOException {
		File fichero = new File(carpeta, nombre).getCanonicalFile();
		return nombre.isEmpty() || !fichero.toPath().startsWith(carpeta.toPath()) ? null : fichero;
	}

	private static byte[] leerHastaElFinal(InputStream entrada) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = entrada.read(buffer)) > 0)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

	@Override
	public void close() throws IOException {
		servidor.close();
	}

	public static void main(String[] args) throws IOException {
		ServidorTpv tpv = new ServidorTpv(Integer.parseInt(args[0]), new File(args[1]),
				new File(args.length > 2 ? args[2] : "estadisticas_recibidas"));
		System.out.println("TPV escuchando en 127.0.0.1:" + tpv.getPuerto() + ", datos en " + tpv.datos);
		tpv.atender();
	}
}
