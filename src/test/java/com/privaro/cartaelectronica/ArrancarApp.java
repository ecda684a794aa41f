/*
 * Opens the app the way a launcher would and saves its first screen as a PNG. The launch Intent
 * comes from the package manager, and the Activity class named in its component is built and set
 * up with that Intent. The window's decor view is then drawn into a bitmap of its own size. Native
 * graphics mode and the landscape qualifiers make that drawing produce real pixels.
 */
package com.privaro.cartaelectronica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric stands in for the tablet, opens the activity that the
 * manifest declares as MAIN/LAUNCHER and writes its first screen to target/arranque.png.
 * Run with: mvn -B test -Dtest=ArrancarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ArrancarApp {

	@Test
	public void arrancar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(clase, lanzador).setup().get();

		View pantalla = activity.getWindow().getDecorView();
		// createBitmap needs a positive width and height, which the decor view has once setup()
		// has laid it out.
		Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(bitmap));
		File png = new File("target/arranque.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Pantalla de inicio: " + png.getAbsolutePath());
	}
}
