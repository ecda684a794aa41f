package com.privaro.cartaelectronica.utilidades;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils{
	//Array con las extensiones de imágenes que soportamos
	private final String[] imageExtensions = {"jpg","png","pneg","gif","jpeg","bmp","JPG","PNG","PNEG","GIF","JPEG","BMP"};
	//Array con las extensiones de audio que soportamos
	private final String[] soundExtensions = {"mp3","wav","3gp","aac","ogg","wma","MP3","WAV","3GP","AAC","OGG","WMA"};
	
	
	
	
	/**
	 * Se encarga de copiar un fichero de una ruta src a otra destino dst
	 *  
	 * @param src (Ruta del fichero a copiar)
	 * @param dst (Ruta destino donde se copiara el fichero)
	 * @throws IOException
	 */
	public void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    try {
	        // An existing dst is overwritten, not appended to.
	        OutputStream out = new FileOutputStream(dst);
	        try {
	            // Transfer bytes from in to out
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	        } finally {
	            out.close();
	        }
	    } finally {
	        in.close();
	    }
	}
	
	
	
	/**
	 * Se encarga de sacar el nombre del fichero en la ruta recibida por parametro, tomando el ultimo tramo
	 * de la ruta absoluta
	 * 
	 * @param file (File del que se quiere sacar el nombre)
	 * @return el nombre del fichero si la ruta recibida por parametro es un fichero, el nombre del ultimo directorio en la ruta
	 * si es que esta es un directorio
	 */
	public String getFileName(File file) {
	
		// split takes a regex. This works with Android's "/" separator.
		String[] partesDelFicheroEsplitadoPorDirectorySeparator = file.getAbsolutePath().split(File.separator);
		int ultimoBloque =partesDelFicheroEsplitadoPorDirectorySeparator.length - 1; 
		return  partesDelFicheroEsplitadoPorDirectorySeparator[ultimoBloque];
	
	}
	
	/**
	 * Extrae la extension de un fichero
	 * 
	 * @param file (File del que se quiere saber la extension)
	 * @return cadena de texto con la extension del fichero
	 */
	public String getExtensionDeFichero(File file) {
	
		// Splits the file name only, so a dot in a directory is not taken. A name with no dot
		// has no extension and gives "".
		String[] arraySplitByDotImgFile = file.getName().split("\\.");
		int ultimoBloque =arraySplitByDotImgFile.length - 1; 
		return  ultimoBloque > 0 ? arraySplitByDotImgFile[ultimoBloque] : "";
	
	}
	
	/**
	 * Se encarga de crear el objeto File a partir de un src recibido por parametro
	 * 
	 * @param src (Ruta del fichero a construir)
	 * @return File
	 */
	public File construirObjetoFile(String src){
		File fileCreado = new File(src);
		return fileCreado;
	}
	
	/**
	 * Se encarga de retornar el mime type del tipo de fichero introducido por
	 * parametro
	 * 
	 * @param file
	 *            (fichero al que se le intenta sacar el mimetype)
	 * @return mimeType
	 */
	public String getMimeType(File file) {

		String extension = getExtensionDeFichero(file);

		String type = null;
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// MimeTypeMap returns null for extensions it does not know, and knows them in lower case.
			type = mime.getMimeTypeFromExtension(extension.toLowerCase());
		}
		return type;
	}
	
	/**
	 * Se encarga de definir si un fichero es imagen o no, se basa en la extension del fichero
	 * 
	 * @param file (Fichero que se quiere comprobar si es o no una imagen)
	 * @return true si es una imagen
	 * 		   false si no es una imagen
	 */
	public boolean isImage(File file) {
	    for (String extension : imageExtensions) {
	        // This is a plain suffix test with no dot required, so "xjpg" also counts as an image.
	        if (file.getName().toLowerCase().endsWith(extension)) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Se encarga de definir si un fichero es audio o no, se basa en la extension del fichero
	 * 
	 * @param file (Fichero que se quiere comprobar si es o no audio)
	 * @return true si es audio
	 * 		   false si no es audio
	 */
	public boolean isSound(File file) {
	    for (String extension : soundExtensions) {
	        if (file.getName().toLowerCase().endsWith(extension)) {
	            return true;
	        }
	    }
	    return false;
	}

}
