/*
 * Shows the details of the image held in VariableStore.selectedImageData, with the title from
 * VariableStore.selectedRouteTitle. The image source is picked in order: a resource id, then a
 * cached bitmap, then a download from a URL, then a placeholder. Each path stores a bitmap in
 * myImageData.imageBitmap, which a tap on the image hands to RouteImageTransparencyActivity
 * through VariableStore. The map button passes this single image to RouteMapActivity the same way.
 */
package com.bellezo.sabadellclic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellezo.sabadellclic.data.ImageData;
import com.bellezo.sabadellclic.other.VariableStore;
import com.bellezo.sabadellclic.other.WaitingProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RouteImageDetailActivity extends Activity {

	private ImageData myImageData;
	private Bitmap selectedImageBitmap;
	private ImageView myImageView;
	
	/**
	 * Built in the field initializer, so one dialog belongs to each activity instance and is
	 * shared with the download task.
	 */
	private WaitingProgressDialog myWaitingProgressDialog = new WaitingProgressDialog(this);
	
	
	/**
	 * VariableStore.selectedImageData must be set before this activity starts; a null value fails
	 * as soon as its fields are read for the text views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		//BEFORE ANYTHING
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_image_detail_activity_layout);
		
		//GETTING THE IMAGE DATA FROM VARIABLE STORE
		myImageData = VariableStore.selectedImageData;
		
		//FETCHING DATA
		RelativeLayout mapButtonRelativeLayout = (RelativeLayout)findViewById(R.id.route_image_detail_activity_map_button_relativeLayout);
		TextView routeTitleTextView = (TextView)findViewById(R.id.route_image_detail_activity_route_title_textView);
		TextView sponsorTextView = (TextView)findViewById(R.id.route_image_detail_activity_sponsor_textView);
		TextView locationTextView = (TextView)findViewById(R.id.route_image_detail_activity_location_textView);
		myImageView = (ImageView)findViewById(R.id.route_image_detail_activity_imageView);
		TextView descriptionTextView = (TextView)findViewById(R.id.route_image_detail_activity_description_textView);
		TextView authorTextView = (TextView)findViewById(R.id.route_image_detail_activity_author_textView);
		TextView sourceTextView = (TextView)findViewById(R.id.route_image_detail_activity_source_textView);
		
		//SETTING THE LISTENERS
		mapButtonRelativeLayout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { mapButtonClicked(); } });
		
		//WHEN ONCREATE IS FINISHED
		
		String routeTitleString = VariableStore.selectedRouteTitle;
		
		routeTitleTextView.setText(routeTitleString);
		sponsorTextView.setText(myImageData.sponsor);
		locationTextView.setText(myImageData.location);
		descriptionTextView.setText(myImageData.date + " - " + myImageData.description);
		authorTextView.setText(myImageData.author);
		sourceTextView.setText(myImageData.source);
		
		int imageResource = myImageData.imageResource;
		// Android resource ids are never 0, so 0 means no bundled image, and the code falls
		// through to the other sources.
		if(imageResource!=0) {
			
			myImageView.setImageResource(imageResource);
			
			//SET THE BITMAP
			InputStream is = getResources().openRawResource(imageResource);
		    // setImageResource alone leaves imageBitmap unset, so the resource is decoded a second
		    // time to give the transparency screen a bitmap; any earlier bitmap is replaced.
		    myImageData.imageBitmap = BitmapFactory.decodeStream(is);
		    try {
		    	is.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		    
		} else if(myImageData.imageBitmap!=null) {
			
			// A bitmap kept from an earlier visit or download is reused, so the URL is not fetched
			// again.
			myImageView.setImageBitmap(myImageData.imageBitmap);
			
		} else if(myImageData.imageUrl!=null) {
			myImageView.setImageResource(R.drawable.img_loading_image);
			// The placeholder shows until onPostExecute replaces it; the "" argument is ignored,
			// because doInBackground reads myImageData.imageUrl directly.
			new ThreadDownloadImageBitmap().execute("");
						
		} else { myImageView.setImageResource(R.drawable.img_loading_image);
		
			//SET THE BITMAP FROM RESOURCE
		    myImageData.imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_loading_image);
		    
		}
		
		// On the URL path, imageBitmap stays null until the download ends, so a tap before then
		// passes null on.
		myImageView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			
			startTransparencyActivity();
			
		} });
		
	}
	
	/**
	 * Wraps this one image in a new list, so the map gets exactly one entry, and turns off balloon
	 * clicks before starting it.
	 */
	private void mapButtonClicked() {
		
		//CREATING THE ONLY IMAGE ARRAY
		List<ImageData> imageDataList = new ArrayList<ImageData>();
		imageDataList.add(myImageData);
		
		//SENDING THE VARIABLES TO THE NEXT ACTIVITY
		VariableStore.imageDataList = imageDataList;
		
		//NOT APPPY CLICKABILITY TO THE MAP BALLOON
		VariableStore.isMapMarkerBallonClickable = false;
		
		//CREATES THE NEXT ACTIVITY AND CALLS IT
		Intent nextIntent = new Intent(this, RouteMapActivity.class);
		startActivity(nextIntent);
		
	}
	
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; the
	 * result is passed through the bitmap field rather than the return value, which is always
	 * null.
	 */
	private class ThreadDownloadImageBitmap extends AsyncTask<String, Void, String> {
		
		private Bitmap bitmap;
		
		protected void onPreExecute() { 
			
			// The dialog is hidden in onPostExecute, which runs whether or not the download
			// worked.
			myWaitingProgressDialog.show("", "", true);
		}
		
		@Override
	    protected String doInBackground(String... params) {
			
			//DOWNLOADING THE BITMAP
			try {
		   		// On a bad URL or an I/O error the exception is logged and bitmap stays null, so
		   		// onPostExecute clears the image view and stores null.
		   		URL aURL = new URL(myImageData.imageUrl);
		   		InputStream is = (InputStream)aURL.getContent();
		   		bitmap = BitmapFactory.decodeStream(is);
		   		is.close();
			
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	    	return null;
	    }
		
		/**
		 * Nothing calls publishProgress, so this hook is left empty.
		 */
		@Override
        protected void onProgressUpdate(Void... values) {}

		@Override
        protected void onPostExecute(String result) {
			
			myImageView.setImageBitmap(bitmap);
			myImageData.imageBitmap = bitmap;
			
			myWaitingProgressDialog.hide();
        }
    }
	
	
	/**
	 * Reads imageBitmap at tap time, so it holds whatever the onCreate branch or a finished
	 * download left there.
	 */
	private void startTransparencyActivity() {
		
		//SENDING THE BITMAP
		VariableStore.selectedImageBitmap = myImageData.imageBitmap;
		
		//STARTING NEW ACTIVITY
		Intent nextActivityIntent = new Intent(this, RouteImageTransparencyActivity.class);
		startActivity(nextActivityIntent);
	}
	
	
	
	
/**
 * Debug helper that tags each message with the runtime class name.
 */
void thelog(String myString) { Log.d("Debugging", "("+getClass()+") "+myString+"\n"); }
	
}
