/*
 * Loads an image file or raw resource as a BitmapDrawable background, downscaled toward a maximum
 * size. Both layout loaders delegate to the file-based getBitmapDrawable. That method reads the
 * file twice: once for its dimensions, then to decode at a power-of-two sample size. The
 * raw-resource overload first copies the resource into a cache file so it can follow the same
 * path.
 */
package com.privaro.cartaelectronica.utilidades;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

	
	/**
	 * Any read or decode failure propagates as an exception, so a normal return is always true.
	 */
	public static boolean cargarFondoOptimizadoEnRelativeLayout(File imagen, RelativeLayout relLay, int maxSize, Shader.TileMode tileMode, int gravityType) throws Exception{
		
			BitmapDrawable bmpDraw = getBitmapDrawable(imagen, maxSize, tileMode, gravityType);
			relLay.setBackgroundDrawable(bmpDraw);
			System.gc();
			return true;
	}
	
	public static boolean cargarFondoOptimizadoEnLinearLayout(File imagen, LinearLayout linLay, int maxSize, Shader.TileMode tileMode, int gravityType) throws Exception{
		
		BitmapDrawable bmpDraw = getBitmapDrawable(imagen, maxSize, tileMode, gravityType);
		linLay.setBackgroundDrawable(bmpDraw);
		System.gc();
		return true;
}
	
	public static BitmapDrawable getBitmapDrawable(File imagen, int maxSize, Shader.TileMode tileMode, int gravityType) throws IOException{

		// This first pass reads only the header: with inJustDecodeBounds set, no pixels are
		// allocated and only outWidth and outHeight are filled.
		BitmapFactory.Options opcionesBounds = new BitmapFactory.Options();
		opcionesBounds.inJustDecodeBounds = true;
		FileInputStream finBounds = new FileInputStream(imagen);
		BitmapFactory.decodeStream(finBounds, null, opcionesBounds);
		finBounds.close();
		System.gc();
		int scale = 1;
		
        // The scale is the power of two nearest, on a log scale, to the reduction needed, so the
        // result can stay above maxSize. For example, maxSize 1024 and a 4000-pixel side give
        // 0.256, exponent 1.97, rounded to 2, so scale 4 and a 1000-pixel side.
        if (opcionesBounds.outHeight > maxSize || opcionesBounds.outWidth > maxSize) 
            scale = (int)Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(opcionesBounds.outHeight, opcionesBounds.outWidth)) / Math.log(0.5)));
            
        BitmapFactory.Options opciones = new BitmapFactory.Options();
		
		opciones.inSampleSize = scale;
		
		FileInputStream finBitmap = new FileInputStream(imagen);
		
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(finBitmap, null, opciones);
		} finally {
			finBitmap.close();
		}
		System.gc();
		
		BitmapDrawable bmpDraw = new BitmapDrawable(bmp);
		
		bmpDraw.setGravity(gravityType);
		// Only REPEAT tiles the bitmap; with any other mode it is drawn once and placed by the
		// gravity.
		if(tileMode == Shader.TileMode.REPEAT)
			bmpDraw.setTileModeXY(tileMode, tileMode);
		return bmpDraw;
}
	
	/**
	 * Obtiene un BitmapDrawable de un recurso identificado por su id rawId
	 * 
	 * @param context Context
	 * @param rawId int
	 * @param maxSize int
	 * @param tileMode Shader.TileMode
	 * @param gravity int
	 * @return BitmapDrawable (BitmapDrawable a partir del rawId recibido por parametro)
	 */
	public static BitmapDrawable getBitmapDrawable(Context context, int rawId, int maxSize , Shader.TileMode tileMode, int gravity) throws IOException{
		// Fichero temporal en la cache de la aplicacion
		File f = new File(context.getCacheDir(), "fileFromDrawable");
        // Every call overwrites the same cache file, which the file overload then opens twice.
        InputStream inputStream = context.getResources().openRawResource(rawId);
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                byte buf[]=new byte[1024];
                int len;

                while((len=inputStream.read(buf))>0)
                    out.write(buf,0,len);
            } finally {
                out.close();
            }
        } finally {
            inputStream.close();
        }
        System.gc();
        return getBitmapDrawable(f, maxSize, tileMode, gravity);
	}

}
