/*
 * Shows the camera frame with the chosen picture overlaid at its stored opacity, both read from
 * VariableStore, and lets the user save the screen as a PNG in the gallery or share it. Each
 * button starts an AsyncTask only when no other task is running. onPreExecute shows a waiting
 * dialog, hides the controls and captures the window once into resultBitmap. doInBackground writes
 * that bitmap under FotoSabadell on external storage and asks the media scanner to index it.
 * onPostExecute restores the controls and either shows a toast or opens a share chooser for the
 * written file.
 */
package com.bellezo.sabadellclic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellezo.sabadellclic.other.VariableStore;
import com.bellezo.sabadellclic.other.WaitingProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RouteImageResultActivity extends Activity {

	
	private RelativeLayout backgroundLayout;
	private ImageView cameraImageView;
	private ImageView pictureImageView;
	private LinearLayout controlsLinearLayout;
	private RelativeLayout shareButtonRelativeLayout;
	private RelativeLayout saveButtonRelativeLayout;
	/**
	 * Snapshot of the whole window, taken on the first save or share and kept for the activity's
	 * lifetime, so later saves and shares write the same image.
	 */
	private Bitmap resultBitmap;
	
	private WaitingProgressDialog myWaitingProgressDialog = new WaitingProgressDialog(this);
	/**
	 * Starts and ends with a slash because it is joined directly between the external storage root
	 * and the file name, as in root + "/FotoSabadell/" + "img_....png".
	 */
	private final String  workingDirectory = "/FotoSabadell/" ;
	
	/**
	 * Set by either button and cleared in onPostExecute; clicks and onPostExecute both run on the
	 * UI thread, so a tap while a task is running is ignored instead of starting a second task.
	 */
	private boolean isWorking=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_image_result_activity_layout);
		
		backgroundLayout = (RelativeLayout)findViewById(R.id.route_image_result_activity_background_relativeLayout);
		cameraImageView = (ImageView)findViewById(R.id.route_image_result_activity_camera_imageView);
		pictureImageView = (ImageView)findViewById(R.id.route_image_result_activity_picture_imageView);
		controlsLinearLayout = (LinearLayout)findViewById(R.id.route_image_result_activity_controls_linearLayout);
		shareButtonRelativeLayout = (RelativeLayout)findViewById(R.id.route_image_result_activity_share_button_relativeLayout);
		saveButtonRelativeLayout = (RelativeLayout)findViewById(R.id.route_image_result_activity_save_button_relativeLayout);

		cameraImageView.setImageBitmap(VariableStore.resultCameraBitmap);
		pictureImageView.setImageBitmap(VariableStore.resultPictureBitmap);
		// Applies the opacity chosen on the transparency screen, so the picture lies over the
		// camera image the same way it did there.
		pictureImageView.setAlpha(VariableStore.resultPictureAlphaValue);
		
		shareButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareButtonClicked();
			}
		});
		
		saveButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveButtonClicked();
			}
		});
		
	}
	
	private void shareButtonClicked(){
		if(!isWorking){
			isWorking = true;
			shareImage();		
		}
	}
	
	private void saveButtonClicked(){
		if(!isWorking){
			isWorking=true;	
			saveImage();			
		}
	}
	
	private Bitmap getBitmapFromImages(){
		Bitmap bitmap = getBitmapLayout(backgroundLayout);
		return bitmap;
	}
	
	private Bitmap getBitmapLayout(View v) {

		// Captures the root view, not just v, so the snapshot is everything drawn in the window;
		// the controls are hidden beforehand so they are left out.
		View myView = v.getRootView();

		myView.setDrawingCacheEnabled(true);
		myView.buildDrawingCache();
		Bitmap originalImage = myView.getDrawingCache();
		
		return originalImage;
	}
	
	private void saveImage(){
		new ThreadSaveImage().execute("");
	}
	
	private void shareImage(){
		new ThreadShareImage().execute("");
	}
	
	
	/**
	 * Returns the path relative to the external storage root, or null when storage is not mounted
	 * writable.
	 */
	private String saveToGallery(Bitmap bitmap) {
		
		String filePath;
		
		if(!isExternalStorageWriteable()){
			filePath = null;
		}else{
			Date dNow = new Date();
			SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss", Locale.FRANCE);
			// The name is img_ plus year-month-day_hour-minute-second and .png, so two saves
			// within the same second get the same name and the second file replaces the first.
			String fileName = "img_"+ft.format(dNow)+".png";
			
			filePath = saveBitmapToSdcardWithFilename(bitmap,fileName,workingDirectory);
			// Asks the media scanner to add the new file so it shows up in the gallery.
			MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory() + filePath}, null, null);
		}

		return filePath;
	}
	
	/* Checks if external storage is available for read and write */
	private boolean isExternalStorageWriteable() {
	    String state = Environment.getExternalStorageState();
	    boolean mExternalStorageWriteable;
	    
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	    	mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	    	mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	    	mExternalStorageWriteable = false;
	    }
	    
	    return mExternalStorageWriteable;
	}
		
	private String saveBitmapToSdcardWithFilename(Bitmap bitmap,String myFileName,String workingDirectoryString){
		// Stays null unless the stream is written and closed without an IOException.
		String realPathString = null;
		
		try {
			String sdcardDirectoryString = Environment.getExternalStorageDirectory().toString();
			String directoryNameString = workingDirectoryString;		
			String directoryPathString = sdcardDirectoryString+directoryNameString;
			
			File directoryFile = new File(directoryPathString);
			// The result is ignored; mkdirs returns false when the directory already exists, which
			// is the usual case after the first save.
			directoryFile.mkdirs();			
			
		   File file = new File (directoryPathString+myFileName);
		   OutputStream fOut = new FileOutputStream(file);
		   try {
			   // PNG is lossless, so the quality value 100 has no effect on the output.
			   bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			   fOut.flush();
		   } finally {
			   // Closed in finally so the file handle is released even if compress or flush
			   // throws.
			   fOut.close();
		   }
		   realPathString = directoryNameString+myFileName;
		} catch (IOException e) {
			// Called from doInBackground, so the toast is shown on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(RouteImageResultActivity.this, "Error!", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		return realPathString;
		
	}
	
	void thelog(String myString){
		Log.d("Debugging", "("+getClass()+") "+myString+"\n");
	}
	
	private class ThreadSaveImage extends AsyncTask<String, Void, String> {		
		
		@Override
    	protected void onPreExecute() {
			// The controls are hidden before the capture below so the buttons do not appear in the
			// saved image.
			myWaitingProgressDialog.show("","", true);
			controlsLinearLayout.setVisibility(View.GONE);
			// Built once and reused, so a save after a share writes the same capture without
			// rebuilding it. Views are drawn on the UI thread only, so the capture is taken here.
			if(resultBitmap == null){
				resultBitmap = getBitmapFromImages();
			}
        }

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected String doInBackground(String... params) {
			return saveToGallery(resultBitmap);
		}

		@Override
		protected void onPostExecute(String result) {
			controlsLinearLayout.setVisibility(View.VISIBLE);
			// Null when nothing was written.
			if(result != null){
				Toast.makeText(getApplicationContext(), "Imatge guardada en la galeria!", Toast.LENGTH_SHORT).show();
			}
			isWorking=false;
			myWaitingProgressDialog.hide();
		}
	}
	
	private class ThreadShareImage extends AsyncTask<String, Void, String> {
		
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders these two calls so
		 * the UI thread sees the value.
		 */
		String filePath;		
		
		@Override
    	protected void onPreExecute() {
			controlsLinearLayout.setVisibility(View.GONE);
			myWaitingProgressDialog.show("","", true);
			if(resultBitmap == null){
				resultBitmap = getBitmapFromImages();
			}
    	}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected String doInBackground(String... params) {
			String savedPath = saveToGallery(resultBitmap);
			filePath=  "file://" + Environment.getExternalStorageDirectory() + savedPath;
			
			return savedPath;
		}

		@Override
		protected void onPostExecute(String result) {			
			controlsLinearLayout.setVisibility(View.VISIBLE);
			Intent myIntent = new Intent(Intent.ACTION_SEND);
			myIntent.setType("image/png");
			myIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));			
			
			thelog("eiiii");
			// Null when nothing was written, so there is no file to offer.
			if(result != null){
				startActivity(Intent.createChooser(myIntent, "image"));
			}
			
			isWorking=false;
			myWaitingProgressDialog.hide();
		}
	}
}
