package com.privaro.cartaelectronica.utilidades;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class BdpDirectoryUtils {
	
	/**
	 * Every route hangs off <external storage>/bdp. The image route is that same root, so PATH_IMG
	 * equals APP_PATH.
	 */
	private String APP_PATH_directory_route = Environment.getExternalStorageDirectory().getPath() + File.separator + "bdp";
	private String PATH_IMG_directory_route = APP_PATH_directory_route;
	private String SETTINGS_PATH_directory_route = PATH_IMG_directory_route + File.separator + "settings";
	private String STYLE_PATH_directory_route = SETTINGS_PATH_directory_route + File.separator + "styles";
	private String LISTA_DEPARTAMENTOS_CONFIG_PATH_directory_route = STYLE_PATH_directory_route + File.separator + "Lista_de_departamentos"; 
	private String ESTADISTICAS_CONFIG_PATH_directory_route =  APP_PATH_directory_route + File.separator + "Estadisticas"; 
	
	
	
	/**
	 * These are static but reassigned by each constructor call. They stay null until a
	 * BdpDirectoryUtils has been built.
	 */
	public static File APP_PATH;
	public static File PATH_IMG;
	public static File STYLE_PATH;
	public static File SETTINGS_PATH;
	public static File LISTA_DEPARTAMENTOS_CONFIG_PATH;
	public static File ESTADISTICAS_CONFIG_PATH;
	
	public BdpDirectoryUtils()
	{
		inicializarDirectorios();
	}
	
	/**
	 * Inicializa todos los directorios necesarios para el funcionamiento de la aplicación, estos directorios estan en variables globales para
	 * poder ser accedidos desde cualquier parte de la aplicación que importe esta clase.
	 * En este metodo se ISTANCIA cada una de estas variables globales
	 */
	public void inicializarDirectorios() {
		// Parents come first, although mkdirs would also create missing ancestors.
		APP_PATH = crearDirectorioSiNoExiste(APP_PATH_directory_route);
		PATH_IMG = crearDirectorioSiNoExiste(PATH_IMG_directory_route);
		SETTINGS_PATH = crearDirectorioSiNoExiste(SETTINGS_PATH_directory_route);
		STYLE_PATH = crearDirectorioSiNoExiste(STYLE_PATH_directory_route);
		LISTA_DEPARTAMENTOS_CONFIG_PATH = crearDirectorioSiNoExiste(LISTA_DEPARTAMENTOS_CONFIG_PATH_directory_route);
		ESTADISTICAS_CONFIG_PATH = crearDirectorioSiNoExiste(ESTADISTICAS_CONFIG_PATH_directory_route);
		
	}
	
	/**
	 * Elimina todas las imagenes del directorio de imagenes 
	 */
	public void borrarImagenes()
	{
	    // PATH_IMG is the app root, so this deletes every plain file there. Non-empty
	    // subdirectories such as settings remain, because File.delete fails on them.
	    File directory = PATH_IMG;
	    if( directory.isDirectory() )
	    {
	        String[ ] children = directory.list( );
	        for(int i=0; i<children.length; i++)
	        {
	            new File(directory, children[i]).delete();
	        }
	    }
	}
	
	/**
	 * Elimina todos los ficheros del directorio que recibe como parametro; las subcarpetas que contenga no se eliminan
	 * 
	 * @param directory (Directorio del que se eliminaran todos los ficheros, no carpetas ni subcarpetas)
	 */
	public void borrarTodosLosFicherosDeUnDirectorio(File directory)
	{
		// This only runs when the argument is an existing directory. Anything else is silently
		// ignored.
		String directoryPath = directory.getAbsolutePath();
	    if( directory.isDirectory() )
	    {
	        String[ ] children = directory.list( );
	        for(int i=0; i<children.length; i++)
	        {
	        	// children holds bare names. getFileName takes back the last segment, and the path
	        	// is rebuilt under directory, so subdirectories are detected and skipped.
	        	File fichero_en_lista = new File(children[i]);
	        	FileUtils fileUtils = new FileUtils();
	        	String nombreDelFichero = fileUtils.getFileName(fichero_en_lista) ;
	        	File fichero_a_borrar = fileUtils.construirObjetoFile(directoryPath + File.separator + nombreDelFichero);
	        	if(!fichero_a_borrar.isDirectory())
	        		fichero_a_borrar.delete();
	        }
	    }
	}
	
	/**
	 * Crea un directorio segun la ruta recibida por parametro, si este directorio ya existe no hace nada
	 * 
	 * @param route (Ruta del directorio a crear)
	 * @return File creado
	 */
	public File crearDirectorioSiNoExiste(String route)
	{
		// If mkdirs fails, the returned File points to a directory that does not exist.
		File carpeta_a_crear = new File(route);
		if(!carpeta_a_crear.exists())
			carpeta_a_crear.mkdirs();
		return carpeta_a_crear;
	}
	
	/**
	 * Carga imagenes sin arrojar error OUT OF MEMORY (con imagenes muy grandes) reduciendo la imagen segun el tamaño maximo indicado,
	 * de modo que consume menos memoria al cargarla
	 * 
	 * @param context
	 * @param imgFile nombre del fichero dentro del directorio de imagenes
	 * @param imgAMostrar vista donde se muestra la imagen
	 * @param maxSize tamaño maximo en pixeles
	 * @param borrarImgPorDefecto si se quita antes la imagen que tuviera la vista
	 * @return true si la imagen se ha cargado
	 */
	public boolean cargarImagen(Context context, String imgFile, ImageView imgAMostrar, int maxSize, boolean borrarImgPorDefecto ) throws Exception{
			// The view is cleared before the empty-name check, so with borrarImgPorDefecto it ends
			// up blank even when false is returned.
			if(borrarImgPorDefecto)
					imgAMostrar.setImageDrawable(null);
			
			if(TextUtils.isEmpty(imgFile))
				return false;
			else{

				// imgFile is resolved under PATH_IMG. A missing file throws FileNotFoundException
				// rather than returning false.
				File imagen = new File(PATH_IMG, imgFile);
				BitmapFactory.Options opcionesBounds = new BitmapFactory.Options();
		
				// This first pass reads only the dimensions without allocating pixels. The stream
				// is then spent, so the second pass opens a new one.
				opcionesBounds.inJustDecodeBounds = true;
				
				FileInputStream finBounds = new FileInputStream(imagen);
				BitmapFactory.decodeStream(finBounds, null, opcionesBounds);
				finBounds.close();
				
				int scale = 1;
		
		        // This is the power of two nearest to the real ratio. For example, 4000x3000 with
		        // maxSize 1024 gives ratio 0.256 and log2 about 1.97, which rounds to 2, so scale
		        // is 4 and the result is 1000x750. Because it rounds, the result may exceed
		        // maxSize: 1400 px against 1024 gives scale 1.
		        if (opcionesBounds.outHeight > maxSize || opcionesBounds.outWidth > maxSize) 
		            scale = (int)Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(opcionesBounds.outHeight, opcionesBounds.outWidth)) / Math.log(0.5)));
		            
		        BitmapFactory.Options opciones = new BitmapFactory.Options();
				
				opciones.inSampleSize = scale;
				
				FileInputStream finBitmap = new FileInputStream(imagen);
				
				
					Bitmap bmp = BitmapFactory.decodeStream(finBitmap, null, opciones);
					finBitmap.close();
					
					// The decoder returns null for content it cannot decode.
					if(bmp==null)
						return false;
					
					imgAMostrar.setImageBitmap(bmp);
					
					System.gc();
		        
			}
			
			return true;
		
	}
	
	/**
	 * Retorna el path de las imagenes segun la ruta definida en la configuracion de carpetas
	 * 
	 * @return File (ruta de las imagenes)
	 */
	public File getPathImg(){
		return PATH_IMG;
	}
	
	/**
	 * Retorna el path de configuracion de los estilos
	 * 
	 * @return File (ruta de los estilos)
	 */
	public File getStylesPath(){
		return STYLE_PATH;
	}
	
	/**
	 * Retorna el path de configuracion de los ajustes
	 * 
	 * @return File (ruta de los ajustes)
	 */
	public File getSettingsPath(){
		return SETTINGS_PATH;
	}
	
	/**
	 * Retorna el path de configuracion de la lista de departamentos
	 * 
	 * @return File
	 */
	public File getListaDepartamentosConfigPath(){
		return LISTA_DEPARTAMENTOS_CONFIG_PATH;
	}
	
	
	/**
	 * Retorna el path de configuracion de las estadisticas
	 * 
	 * @return File
	 */
	public File getEstadisticasPath(){
		return ESTADISTICAS_CONFIG_PATH;
	}
	
}
