package com.privaro.cartaelectronica.utilidades;

import android.graphics.Shader;
import android.view.Gravity;

public class BackgroundUtils {
	/**
	 * Retorna el tipo de repeticion de fondo segun el modo introducido por parametro
	 * 
	 * @param mode -> modo de repeticion
	 * 	1 -> centrado
	 * 	2 -> repetido en X e Y 
	 * @return el tipo de repeticion del fondo segun enumerado de Shader.TileMode
	 */
	public static Shader.TileMode getTileModeFromBgMode(int mode) {
		Shader.TileMode TileModeReturn = Shader.TileMode.CLAMP;
		switch (mode) {
			//centrado
			case 1:
				TileModeReturn = Shader.TileMode.CLAMP;
				break;
			
			//repetido XY
			case 2:
				TileModeReturn = Shader.TileMode.REPEAT;
				break;
		}
		return TileModeReturn;
	}
	
	/**
	 * Retorna el tipo de gravedad o disposicion del fondo segun el modo introducido por parametro
	 * 
	 * @param mode -> modo de repeticion
	 * 	1 -> centrado
	 * 	2 -> repetido en X e Y 
	 * @return la gravedad del fondo segun las constantes de Gravity
	 */
	public static int getGravityTypeFromBgMode(int mode) {
		int gravityToReturn = Gravity.CENTER;
		switch (mode) {
			//centrado
			case 1:
				gravityToReturn = Gravity.CENTER;
				break;
			
			//repetido XY, anclado arriba a la izquierda
			case 2:
				gravityToReturn = Gravity.TOP | Gravity.LEFT;
				break;
		}
		return gravityToReturn;
	}
}
