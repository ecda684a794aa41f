/*
 * Lets the user pick a page background as an image, a solid colour or both, previews the choice
 * and sends it back to the calling activity as result extras. The caller supplies the directory
 * that holds the current background image, its gravity, colour and mode, and a flag that switches
 * to a reduced layout offering only an image on black. onCreate reads these extras, then
 * setBgMode, setBgColor, setEvents and setImageView run in that order. Later the radio buttons,
 * the colour picker and the gallery result change the shared fields (mode, gravity, repeat,
 * colour, imageFile, copyFile) and refresh the preview. The OK button copies a newly picked image
 * into the directory and returns those fields, while Cancel and Back return a "voidReturn" action.
 */
package com.privaro.cartaelectronica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaro.cartaelectronica.utilidades.BdpDirectoryUtils;
import com.privaro.cartaelectronica.utilidades.BitmapUtils;
import com.privaro.cartaelectronica.utilidades.FileUtils;

import java.io.File;
import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ChooseBgActivity extends Activity {
	
	//Variables para la galeria
	private static int RESULT_LOAD_IMAGE;
	private RelativeLayout RlSetImageBg;
	private ImageButton imageButtonGallery;
	/**
	 * Image shown in the preview: at start the first entry listed in the save directory, later the
	 * file picked from the gallery.
	 */
	private File imageFile;
	/**
	 * Set only after a gallery pick whose file exists; it tells the OK handler to replace the
	 * directory's contents with a copy of imageFile.
	 */
	private boolean copyFile = false;
    /**
     * Directory passed by the caller as SRC_GUARDAR_IMAGEN; both the existing background and the
     * new copy live in it.
     */
    private String rutaDondeSeGuardaraLaImagenEscogida;
    private File directorioDondeSeGuardaraLaImagenSeleccionada;
    
    //Otras variables
    private int initialColor;
    /**
     * Gravity and tile mode handed to BitmapUtils for the preview; setBgMode overwrites them for
     * every mode except 3.
     */
    private int gravityType;
    private Shader.TileMode repeatMode;
    /**
     * 1 = image over colour, 2 = image only (tiled from the top left), 3 = colour only, 4 = the
     * limited image-on-black mode.
     */
    private int bgModeChoosed;
    /**
     * When false, setImageView clears the preview instead of loading imageFile; only mode 3 sets
     * it false.
     */
    private boolean imageIsVisible;
    /**
     * Assigned only in the full layout, which is also the only layout that wires up
     * callColorPicker, its sole user.
     */
    private Context thisContext;
    /**
     * Always Gravity.CENTER; it is the reference the incoming gravity is compared against and the
     * value modes 1 and 4 restore.
     */
    private int initialGravityType;
    /**
     * When true, the views bound only in the full layout stay null, so code that touches them is
     * guarded by this flag or reached only through modes 1 to 3.
     */
    private boolean limitarAplicacion = false;
    
    
    //Selector de fondo
    private Button buttonCambiarColorFondo
        , buttonCancel;
    private TextView textViewCambiarImagenFondo
        , textViewCambiarFondoColor;
    private RelativeLayout RlSetBgColor
        , RlImageButtonGallery;
    private RadioButton radioButtonImagenMasColor
        , radioButtonSoloImagen
        , radioButtonSoloColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
        // Chooses the layout, and with it which views exist, before any findViewById call.
        limitarAplicacion  = getIntent().getBooleanExtra("limitarAplicacion", false);
        if (limitarAplicacion) {
            setContentView(R.layout.choose_image_limited);
        }
        else {
            setContentView(R.layout.choose_image);
        }
		
        // Shows the activity as a dimmed overlay, with the window behind darkened to about two
        // thirds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().getAttributes().dimAmount = 0.666f;
        
        //Inicializar las vistas
        buttonCambiarColorFondo = (Button) findViewById(R.id.buttonCambiarColorFondo);
        buttonCancel = (Button) findViewById(R.id.ButtonCancelChanges);
        textViewCambiarImagenFondo = (TextView) findViewById(R.id.textViewCambiarImagenFondo);
        RlSetImageBg = (RelativeLayout) findViewById(R.id.RlSetImageBg);
        imageButtonGallery = (ImageButton) findViewById(R.id.imageButtonGallery);
        RlSetBgColor = (RelativeLayout) findViewById(R.id.RlSetBgColor);
        // These views exist only in the full layout; in the limited one they stay null.
        if (limitarAplicacion == false) {
            //Inicializar las vistas
            //Layout general
            RlImageButtonGallery = (RelativeLayout) findViewById(R.id.RlImageButtonGallery);
            textViewCambiarFondoColor = (TextView) findViewById(R.id.textViewCambiarFondoColor);
            radioButtonImagenMasColor = (RadioButton) findViewById(R.id.radioButtonImagenMasColor);
            radioButtonSoloImagen = (RadioButton) findViewById(R.id.radioButtonSoloImagen);
            radioButtonSoloColor = (RadioButton) findViewById(R.id.radioButtonSoloColor);

            thisContext = this;
        }

        //Se optienen los datos enviados del padre
        rutaDondeSeGuardaraLaImagenEscogida = getIntent().getStringExtra("SRC_GUARDAR_IMAGEN").toString();
        initialGravityType = Gravity.CENTER;
        // Any incoming gravity other than CENTER is treated as the tiled case and normalised to
        // TOP|LEFT with REPEAT. For example, a caller sending TOP|LEFT gets exactly that, and the
        // setting matters only in mode 3, since the other modes reset both fields.
        gravityType = getIntent().getIntExtra("GRAVITY_TYPE", initialGravityType);
        if (gravityType != initialGravityType) {
            gravityType = Gravity.TOP|Gravity.LEFT;
            repeatMode = Shader.TileMode.REPEAT;
        }

        //Se obtiene la imagen actual de fondo (Si hay una cargada)
        directorioDondeSeGuardaraLaImagenSeleccionada = new File(rutaDondeSeGuardaraLaImagenEscogida);
        // The directory is expected to hold at most one file, the current background, so its first
        // listed entry is taken as the image to preview.
        File[] ficherosContenidosEnDirectorioDondeSeGuardaraLaImagenSeleccionada = directorioDondeSeGuardaraLaImagenSeleccionada.listFiles();
        // With no extra the mode defaults to 1; in the full layout a value outside 1–3 checks no
        // radio button, and setBgMode then changes nothing.
        bgModeChoosed = getIntent().getIntExtra("bgModeChoosed", 1);

        if (limitarAplicacion == false) {
            initialColor = getIntent().getIntExtra("intBgColorSelected", Color.parseColor("#ffffff"));
            //Marcar el modo actual de fondo de pagina
            switch (bgModeChoosed) {
                case 1: //Imagen mas color
                    radioButtonImagenMasColor.setChecked(true);
                    break;
                case 2: //Solo imagen
                    radioButtonSoloImagen.setChecked(true);
                    break;
                case 3: //Solo color
                    radioButtonSoloColor.setChecked(true);
                    break;
            }

            //Determinar la imagen a usar
            if(ficherosContenidosEnDirectorioDondeSeGuardaraLaImagenSeleccionada.length > 0) {
                imageFile = ficherosContenidosEnDirectorioDondeSeGuardaraLaImagenSeleccionada[0];
            }
        } else {
            // Limited mode always uses mode 4 on opaque black and ignores the incoming mode and
            // colour.
            bgModeChoosed = 4;
            String color = "000000"; //Negro
            // "000000" parses to 0; the alpha bits are added so that it is opaque black.
            int colorLong = Integer.parseInt(color, 16);
            colorLong = colorLong | Color.BLACK;
            initialColor = colorLong;
            
            if(ficherosContenidosEnDirectorioDondeSeGuardaraLaImagenSeleccionada.length > 0) {
                imageFile = ficherosContenidosEnDirectorioDondeSeGuardaraLaImagenSeleccionada[0];
            }
        }
        
        //Cargar los valores por defecto de la interfaz segun lo decida el usuario
        setBgMode(bgModeChoosed);
        // setBgMode must run before setImageView because it decides imageIsVisible, gravity and
        // repeat mode, and setBgColor also seeds initialColor, the colour the picker opens with.
        setBgColor(initialColor);
        
        //Inicializar eventos
        setEvents();
        
        //Metodo para cargar el fondo seleccionado en el ImageView
        setImageView();

	}
    
    /*
     * Abre la galeria de imagenes del dispositivo para cargar alguna imagen y colocarla en el ImageView 
     */
    private void llamarGaleria() {
        //Media scanear anade la imagen a la galeria automaticamente. Since Android 4.4 only the
        // system may send this broadcast, and the gallery is opened without it.
        try {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
                Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
                // Clears the preview before the picker opens; it is drawn again only when
                // onActivityResult receives an existing file or a mode button is pressed.
                RlSetImageBg.setBackgroundDrawable(null);
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // RESULT_LOAD_IMAGE is never assigned, so the request code is its default 0, and
                // onActivityResult matches on that same field.
                startActivityForResult(i, RESULT_LOAD_IMAGE);
                System.gc();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for a completed gallery pick; a cancelled pick leaves imageFile and copyFile
        // unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            System.gc();
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            
            // Resolves the content URI to a file path by reading the media store's DATA column of
            // the first row.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // An image with no file in the media store (a cloud one, say) can't be copied, and
            // the choice stays as it was.
            if (picturePath == null)
                return;
            
            // A path that does not exist on disk leaves copyFile unset, so OK returns without
            // copying, although the path is still shown in the toast below.
            imageFile = new File(picturePath);
            if (imageFile.exists()) {
                copyFile = true;
                setImageView();
            }
            Toast toastShowFileChoosed = Toast.makeText(getApplicationContext(),picturePath, Toast.LENGTH_SHORT);
            toastShowFileChoosed.show();
        }
    }
    
    public void setImageView() {
        /*
         * Metodo para cargar el fondo seleccionado en el ImageView 
         */
        try {
            // Loads imageFile over the colour layer using the current repeat mode and gravity, or
            // blanks it in colour-only mode; any exception is printed and the preview left as it
            // was.
            if (imageIsVisible) {
                BitmapUtils.cargarFondoOptimizadoEnRelativeLayout(imageFile, RlSetImageBg, 450, repeatMode, gravityType);
            } else {
                RlSetImageBg.setBackgroundDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }
    
    /*
     * Metodo para inicializar los eventos de las vistas asi como sus atributos iniciales. Deben
     * llamarse en el inicio.
     */
    
    public void setEvents() {
        // The OK and Cancel buttons and both gallery triggers exist in both layouts and are wired
        // always; the colour and mode controls only in the full one.
        Button buttonOk = (Button) findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils fileUtilsObj = new FileUtils();
                BdpDirectoryUtils BDPDirectoryUtilsObj = new BdpDirectoryUtils();
                Intent dataToReturn = new Intent();
                dataToReturn.putExtra("activityChildren", "ChooseImageActivity");
                dataToReturn.putExtra("action", "acceptChanges");
                
                //Si se cargó una imagen entonces se debe copiar al fichero indicado
                if (copyFile) {
                    // The copy is named "background." plus the picked file's extension, so a new
                    // pick in another format still lands in the same directory under the same base
                    // name.
                    String rutaFicheroDestino = rutaDondeSeGuardaraLaImagenEscogida + File.separator + "background." + fileUtilsObj.getExtensionDeFichero(imageFile);
                    File ficheroDestino = fileUtilsObj.construirObjetoFile(rutaFicheroDestino);
                    // Everything in the directory is deleted first so that only the new background
                    // remains there, as the first-entry lookup in onCreate requires.
                    try {
                        //Se borra todo los ficheros que hayan en el directorio(No debe haber mas de uno)
                        BDPDirectoryUtilsObj.borrarTodosLosFicherosDeUnDirectorio(fileUtilsObj.construirObjetoFile(rutaDondeSeGuardaraLaImagenEscogida));
                        //Se copia la seleccion de la galeria a la ruta donde se guarda la imagen escogida actualmente
                        fileUtilsObj.copy(imageFile, ficheroDestino);
                        //Se agregan extras para indicar al padre del cambio de imagen 
                        dataToReturn.putExtra("action", "changeImage");
                        // Putting "action" again replaces the earlier "acceptChanges", so the
                        // caller sees "changeImage" only when the copy succeeded.
                        dataToReturn.putExtra("rutaImagen", imageFile.getAbsolutePath());
                    } catch (IOException e) {
                        Toast toastShowDirectorySaveImageChoosed = Toast.makeText(getApplicationContext(),"No se pudo cargar la imagen c\u00f3mo fondo.", Toast.LENGTH_SHORT);
                        toastShowDirectorySaveImageChoosed.show();
                    }

                    // Added whenever a new image was picked, whether or not the copy above
                    // succeeded.
                    dataToReturn.putExtra("rutaImagenBG", rutaFicheroDestino);
                }
                // Returned in every acceptance: the gravity, the last colour set through
                // setBgColor and the mode; the caller reads these whether or not the image
                // changed.
                dataToReturn.putExtra("GRAVITY_TYPE", gravityType);
                dataToReturn.putExtra("intBgColorSelected", initialColor);
                dataToReturn.putExtra("bgModeChoosed", bgModeChoosed);
                setResult(RESULT_OK, dataToReturn);
                System.gc();
                finish();
            }
        });
        
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizarSinAccion();
            }
        });
        
        // The image button and its label both open the gallery.
        imageButtonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llamarGaleria();
            }
        });
        
        textViewCambiarImagenFondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llamarGaleria();
            }
        });
        
    
        if (limitarAplicacion == false) {
            buttonCambiarColorFondo.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    callColorPicker();
                }
            });
            
            textViewCambiarFondoColor.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    callColorPicker();
                }
            });
            
            // Each mode button switches the mode and then redraws the preview, since modes differ
            // in visibility, tiling and gravity.
            radioButtonImagenMasColor.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setBgMode(1);
                    setImageView();
                }
            });

            radioButtonSoloImagen.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setBgMode(2);
                    setImageView();
                }
            });
            
            radioButtonSoloColor.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setBgMode(3);
                    setImageView();
                }
            });        
        }
    }
    
    public void callColorPicker() {
        // The picker opens on the current colour; OK stores the new one through setBgColor, so the
        // next opening starts from it, and Cancel leaves everything unchanged.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(thisContext, initialColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                                setBgColor(color);
                        }               
                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                                // cancel was selected by the user
                        }
                });

        dialog.show();
    }

    /**
     * Keeps initialColor as the single source of the chosen colour that OK returns, and also tints
     * the colour button in the full layout.
     */
    public void setBgColor(int color) { 
        initialColor = color;
        RlSetBgColor.setBackgroundColor(color);  
        if (limitarAplicacion == false) {
            buttonCambiarColorFondo.setBackgroundColor(color);
        }
    }
    
    /**
     * Modes 1 to 3 touch RlImageButtonGallery and textViewCambiarFondoColor, which exist only in
     * the full layout, so the limited layout must use only mode 4; any other value changes
     * nothing.
     */
    public void setBgMode(int mode) { 
        switch (mode) {
            case 1: //Imagen mas color
                bgModeChoosed = 1;
                imageButtonGallery.setVisibility(View.VISIBLE);
                textViewCambiarImagenFondo.setVisibility(View.VISIBLE);
                gravityType = initialGravityType;
                repeatMode = Shader.TileMode.CLAMP;
                imageIsVisible = true;
                RlImageButtonGallery.setVisibility(View.VISIBLE);
                textViewCambiarFondoColor.setVisibility(View.VISIBLE);
                break;
            case 2: //Solo imagen
                bgModeChoosed = 2;
                imageButtonGallery.setVisibility(View.VISIBLE);
                textViewCambiarImagenFondo.setVisibility(View.VISIBLE);
                // Tiling from the top left lets a small image repeat across the whole page when no
                // colour shows behind it.
                gravityType = Gravity.TOP|Gravity.LEFT;
                repeatMode = Shader.TileMode.REPEAT;
                imageIsVisible = true;
                RlImageButtonGallery.setVisibility(View.INVISIBLE);
                textViewCambiarFondoColor.setVisibility(View.INVISIBLE);
                break;
            case 3: //Solo color
                // Gravity is left as it was, since the image is hidden and not drawn.
                bgModeChoosed = 3;
                imageButtonGallery.setVisibility(View.INVISIBLE);
                textViewCambiarImagenFondo.setVisibility(View.INVISIBLE);
                repeatMode = Shader.TileMode.CLAMP;
                imageIsVisible = false;
                RlImageButtonGallery.setVisibility(View.VISIBLE);
                textViewCambiarFondoColor.setVisibility(View.VISIBLE);
                break;
            // Same settings as mode 1, minus the colour controls that the limited layout lacks.
            case 4: //Aplicacion limitada, solo con imagen
                bgModeChoosed = 4;
                imageButtonGallery.setVisibility(View.VISIBLE);
                textViewCambiarImagenFondo.setVisibility(View.VISIBLE);
                gravityType = initialGravityType;
                repeatMode = Shader.TileMode.CLAMP;
                imageIsVisible = true;
                break;
        }
    }
    
    /**
     * Reports RESULT_OK with action "voidReturn", so the caller tells accept from cancel by the
     * "action" extra and not by the result code.
     */
    public void finalizarSinAccion() {
        Intent dataToReturn = new Intent();
        dataToReturn.putExtra("activityChildren", "ChooseImageActivity");
        dataToReturn.putExtra("action", "voidReturn");
        setResult(RESULT_OK, dataToReturn);
        System.gc();
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // Routed through finalizarSinAccion so that Back gives the caller the same "voidReturn"
        // result as Cancel, not an empty cancelled result.
        finalizarSinAccion();
    }
    
    @Override
    public void onResume() {
         super.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
     
    }
}
