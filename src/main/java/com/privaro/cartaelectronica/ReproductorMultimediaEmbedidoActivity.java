/*
 * Full-screen viewer that reads a media path from the "mediaToReproduce" intent extra and picks a
 * display mode from the file's type. Images are decoded into the ImageView with the VideoView
 * hidden. Sound plays through the VideoView with a note icon shown in the ImageView. Anything else
 * plays as video. Both sound and video get a MediaController. Touching the back image finishes the
 * activity.
 */
package com.privaro.cartaelectronica;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.privaro.cartaelectronica.utilidades.BitmapUtils;
import com.privaro.cartaelectronica.utilidades.FileUtils;

public class ReproductorMultimediaEmbedidoActivity extends Activity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, since Android rejects window
		// features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reproductor_embedido);
		VideoView videoview = (VideoView)findViewById(R.id.videoView);
		ImageView iv = (ImageView)findViewById(R.id.imageView);
		
		MediaController mc = new MediaController(ReproductorMultimediaEmbedidoActivity.this);
		mc.setAnchorView(videoview);
		
		Bundle bundle = getIntent().getExtras();
		
		String rutaMedia = bundle.getString("mediaToReproduce");
		
		Uri u = Uri.parse(rutaMedia);
		
		FileUtils fu = new FileUtils();
		

		// Images are shown in the ImageView; sound and video go through the VideoView
		if(fu.isImage(fu.construirObjetoFile(rutaMedia))){
			try {
				videoview.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				iv.setImageDrawable(BitmapUtils.getBitmapDrawable(fu.construirObjetoFile(rutaMedia), 800, Shader.TileMode.CLAMP, Gravity.CENTER));
			} catch (Exception e) {
				Toast.makeText(ReproductorMultimediaEmbedidoActivity.this, "Formato no reproducible: "+e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}else{
			if(fu.isSound(fu.construirObjetoFile(rutaMedia))){
				iv.setVisibility(View.VISIBLE);
				videoview.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.music_corchera);
				// The "AA" alpha prefix makes this black background semi-transparent.
				iv.setBackgroundColor(Color.parseColor("#AA000000"));
				iv.setPadding(20, 20, 20, 20);
			}
			else{
				iv.setVisibility(View.GONE);
				videoview.setVisibility(View.VISIBLE);
			}
			// Sound and video share this path, so both get playback controls before the URI is set
			// and playback starts.
			videoview.setMediaController(mc);
			videoview.setVideoURI(u);
			videoview.requestFocus();
			videoview.start();
		}

		ImageView imgVolver = ((ImageView)findViewById(R.id.imgVolver));
		imgVolver.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				_cerrarReproductor();		
				// Returning false leaves the event unconsumed, so each touch event reaching this
				// listener (such as down and up) calls _cerrarReproductor again.
				return false;
			}
		});		
		

	}
	
	private void _cerrarReproductor() {
		System.gc();
		finish();
	}
}
