/*
 * Shows a live camera preview beneath the selected picture, with a seek bar that sets the
 * picture's opacity so it can be lined up with the camera view. The picture is scaled to fit the
 * screen while keeping its aspect ratio. The preview is attached in onResume and detached in
 * onPause. The save button stores a snapshot of the window and the opacity in VariableStore, asks
 * the preview to capture a camera frame, and opens the result screen from the capture callback.
 */
package com.bellezo.sabadellclic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bellezo.sabadellclic.camera.CameraPreview;
import com.bellezo.sabadellclic.camera.CameraPreviewInterface;
import com.bellezo.sabadellclic.data.ImageData;
import com.bellezo.sabadellclic.other.CustomUtilities;
import com.bellezo.sabadellclic.other.VariableStore;

public class RouteImageTransparencyActivity extends Activity  {

	private Context context=this;
	private ImageData myImageData;	
	private RelativeLayout backgroundRelativelayout;
	private ImageView pictureImageView;
	private LinearLayout controlsLinearlayout;
	private SeekBar mySeekBar;	
	private RelativeLayout saveImageButtonRelativeLayout;
		
	private CameraPreview cameraPreview;
	/**
	 * Opacity from 0 to 255 applied to the picture view; it starts fully opaque and is handed on
	 * to the result screen.
	 */
	private int pictureAlphaValue=255; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.route_image_transparency_activity_layout);	
		
		myImageData= VariableStore.selectedImageData;
		backgroundRelativelayout = (RelativeLayout)findViewById(R.id.route_image_transparency_background_relativeLayout);
		controlsLinearlayout = (LinearLayout)findViewById(R.id.route_image_transparency_controls_linearLayout);
		pictureImageView = (ImageView) findViewById(R.id.route_image_transparency_imageView);
		mySeekBar = (SeekBar) findViewById(R.id.route_image_transparency_seekBar);		
		saveImageButtonRelativeLayout = (RelativeLayout)findViewById(R.id.route_image_transparency_save_image_button_relativeLayout);
						
		mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {				
				float alphaPercentage = seekBar.getProgress()/100f;
				// Treats progress as a percentage: progress 50 gives 0.5, and 255 * 0.5 = 127.5,
				// which the cast truncates to 127.
				pictureAlphaValue = (int)(255f*alphaPercentage);
				setImageAlpha(pictureAlphaValue);
			}
		});
		
		saveImageButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startRouteImageResultActivity();
			}
		});
				
		Bitmap imageBitmap=myImageData.imageBitmap;
		
		if(myImageData.orientation == ImageData.Orientation.PORTRAIT){
			// Portrait pictures are rotated by -90 degrees before display, so the width and height
			// used in the sizing below are those of the rotated bitmap.
			imageBitmap = CustomUtilities.rotateBitmap(imageBitmap, -90f);
		}
		
		pictureImageView.setImageBitmap(imageBitmap);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		
		float widthHeightRatio_Display = (float)widthPixels/heightPixels;
		
		int widthImage = imageBitmap.getWidth();
		int heightImage = imageBitmap.getHeight();
		
		float widthHeightRatio_Image = (float)widthImage/heightImage;
		
		// Fits the picture inside the screen keeping its aspect: on a 1080x1920 display (ratio
		// 0.5625) a 1920x1080 image (ratio about 1.78) is wider, so it gets width 1080 and height
		// 1080 / 1.78, about 607.
		if(widthHeightRatio_Image>widthHeightRatio_Display){
			pictureImageView.getLayoutParams().width = widthPixels;
			pictureImageView.getLayoutParams().height = (int) (widthPixels/widthHeightRatio_Image);
		}else{
			pictureImageView.getLayoutParams().width = (int) (heightPixels*widthHeightRatio_Image);
			pictureImageView.getLayoutParams().height = heightPixels;
		}
	}
        
    @Override
    public void onResume() {
        super.onResume();
        
        controlsLinearlayout.setVisibility(View.VISIBLE);
        // The controls are shown again because startRouteImageResultActivity hides them before
        // leaving this screen.
        startCameraPreview();
    }
	
    @Override
    public void onPause() {
        super.onPause();
        
        stopCameraPreview();     
    }

    private void setImageAlpha(int transparencyValue){
    	pictureImageView.setAlpha(transparencyValue);    	
	}
    
	private void startCameraPreview(){
		if(cameraPreview==null){
			// Created once and kept across pause and resume; only its attachment to the layout
			// changes.
			cameraPreview = new CameraPreview(this); 
		}
		
		// Index 0 puts the preview first among the layout's children, so it is drawn beneath the
		// picture.
		backgroundRelativelayout.addView(cameraPreview, 0);
	}
	
	private void stopCameraPreview(){
		if(cameraPreview!=null){			
			backgroundRelativelayout.removeView(cameraPreview);
		}
	}
	
	private void startRouteImageResultActivity(){
		controlsLinearlayout.setVisibility(View.GONE);
				
		// The snapshot is taken after the controls are hidden, so the buttons are not in it.
		VariableStore.resultPictureBitmap = getBitmapLayout(backgroundRelativelayout);
		VariableStore.resultPictureAlphaValue = pictureAlphaValue;
		
		// The listener is set before the capture is requested so the result has somewhere to go;
		// the next screen starts only once the camera image is in VariableStore.
		cameraPreview.setOnImageCameraCapture(new CameraPreviewInterface() { 
			
			@Override
			public void onCameraImageCapture(Bitmap capturedImage) {								
				VariableStore.resultCameraBitmap = capturedImage;
				
				Intent nextActivityIntent = new Intent(context, RouteImageResultActivity.class);    			
    			startActivity(nextActivityIntent);
			}
		});
		
		cameraPreview.captureCameraImage(); 
	}
		
	private Bitmap getBitmapLayout(View v) {
		
		View myView = v.getRootView();

		myView.setDrawingCacheEnabled(true);
		myView.buildDrawingCache();
		Bitmap originalImage = myView.getDrawingCache();
		
		return originalImage;
	}
	
	void thelog(String myString){
		Log.d("Debugging", "("+getClass()+") "+myString+"\n");
	}
}
