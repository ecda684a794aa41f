/*
 * Appends statistics lines to per-day files and lists those files for a date range. Both methods
 * build the same device suffix from the IDDEVICE and codigo_local preferences, so a file is found
 * only while those preferences stay unchanged.
 */
package com.privaro.cartaelectronica.utilidades;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EstadisticasUtils {

	public static void guardarEnEstadisticas(Context context, String activityName, String accion, String valor, Date date) throws IOException{

		 
		final String fechaFichero = new SimpleDateFormat("yyMMdd",Locale.getDefault()).format(date);

	     SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		 
	     // Pipes in the action or value become '-', then the '(-)' marker becomes the only '|';
	     // for example, accion "A|B" and valor "1" give "A-B|1\r\n".
	     String out =  String.format("%s(-)%s\r\n", accion, valor).replace("|", "-").replace("(-)", "|");
		        
		 String idTablet = sharedPref.getString("IDDEVICE", "0");
		 // Leading zeros are stripped, keeping one digit. A value below 10 becomes two digits
		 // ("007" gives "07"), while any other keeps its stored text. With codigo_local "5" and
		 // IDDEVICE "7", the suffix is "00507".
		 String idTablet1=idTablet.replaceFirst("^0+(?!$)", "");
		 String idLocal = String.format("%03d", Integer.valueOf(sharedPref.getString("codigo_local", "0")));
		 int intIdTablet = Integer.valueOf(idTablet1.trim());
		 if(intIdTablet < 10){
			 idTablet="0"+String.valueOf(intIdTablet);
		 }
		 
		 BdpDirectoryUtils bdpDirUtils = new BdpDirectoryUtils();
		 
		 File f = new File(bdpDirUtils.getEstadisticasPath(), fechaFichero+"."+idLocal+idTablet);
		 f.createNewFile();
		 
		 // Append mode adds the line to the day's file instead of overwriting it.
		 FileOutputStream outputStream = new FileOutputStream(f,true);
		 
		 try {
			 outputStream.write(out.getBytes());
		 } finally {
			 outputStream.close();
		 }
		
	}
	
	
	public static ArrayList<String> getFicherosEstadisticasEntreFechas(Context context,String fechaInicial,String fechaFinal){
		BdpDirectoryUtils bdpDirUtils = new BdpDirectoryUtils();
		
		ArrayList<String> ficheros_a_retornar = new ArrayList<String>();
		
		String[] ficheros = bdpDirUtils.getEstadisticasPath().list();
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		 
		 String idTablet = sharedPref.getString("IDDEVICE", "0");
		 String idTablet1=idTablet.replaceFirst("^0+(?!$)", "");
		 String idLocal = String.format("%03d", Integer.valueOf(sharedPref.getString("codigo_local", "0")));
		 int intIdTablet = Integer.valueOf(idTablet1.trim());
		 if(intIdTablet < 10){
			 idTablet="0"+String.valueOf(intIdTablet);
		 }
		
		 
		 String idDisp = idLocal+idTablet;
		for(int i = 0 ; i < ficheros.length;i++){
			// Each name must look like date.suffix with a numeric date, or split or parsing
			// throws. The yyMMdd range is inclusive at both ends.
			String[] splitFichero = ficheros[i].split("\\.");
			
			System.out.println(splitFichero[1].compareTo(idDisp));
			if( Integer.valueOf(splitFichero[0]) >=  Integer.valueOf(fechaInicial) && Integer.valueOf(splitFichero[0]) <=  Integer.valueOf(fechaFinal) && (splitFichero[1].compareTo(idDisp))==0){
				ficheros_a_retornar.add(ficheros[i]);
			}
		}
		
		return ficheros_a_retornar;
		
		
	}

}
