/*
 * Shows one route's images in a grid. VariableStore.selectedRouteIndex picks the source: -1
 * queries Panoramio, -2 queries Instagram for a tag, and any other value reads the route from the
 * shared route JSON data and loads bundled drawables. Each source runs as an AsyncTask.
 * onPreExecute sets the title and description and shows the waiting dialog. doInBackground fills
 * the shared imageDataList, and onPostExecute rebuilds the grid adapter. Tapping an image or the
 * map button passes data through static VariableStore fields, which must be set before the next
 * activity starts.
 */
package com.bellezo.sabadellclic;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellezo.sabadellclic.adapters.RouteListGridAdapter;
import com.bellezo.sabadellclic.data.ImageData;
import com.bellezo.sabadellclic.data.InstagramData;
import com.bellezo.sabadellclic.data.PanoramioData;
import com.bellezo.sabadellclic.data.RoutesJSONData;
import com.bellezo.sabadellclic.other.VariableStore;
import com.bellezo.sabadellclic.other.WaitingProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class RouteListActivity extends Activity {

	/**
	 * selectedRouteIndex is copied in onCreate and only picks the loader. routeIndex is set in
	 * ThreadLoadLocalData.onPreExecute and is used only to index into the route JSON data.
	 */
	private int selectedRouteIndex, routeIndex;
	private String routeTitleString, routeDescriptionString;
	
	private RoutesJSONData myRoutesJSONData;
	private GridView myGridView;
	private RouteListGridAdapter myImageAdapter;
	private TextView routeTitleTextView, routeDescriptionTextView;
	private RelativeLayout mapButtonRelativeLayout;
	
	private WaitingProgressDialog myWaitingProgressDialog = new WaitingProgressDialog(this);
	/**
	 * Whichever loader runs appends to this one list. The grid adapter wraps the same list, so a
	 * grid position equals a list index. The map activity also receives this list object.
	 */
	private List<ImageData> imageDataList = new ArrayList<ImageData>();
	
	/** Called when the activity is first created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.route_list_activity_layout);
	    
	    selectedRouteIndex = VariableStore.selectedRouteIndex;
 
	    mapButtonRelativeLayout = (RelativeLayout) findViewById(R.id.route_list_activity_map_button_relativeLayout);
	    myGridView = (GridView) findViewById(R.id.route_list_activity_gridView);
	    routeTitleTextView = (TextView) findViewById(R.id.route_list_activity_route_title_textView);
	    routeDescriptionTextView = (TextView) findViewById(R.id.route_list_activity_route_description_textView);

	    mapButtonRelativeLayout.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				mapButtonClicked();
			}
		});
	    
	    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener ()  {
			@Override
			public void onItemClick(AdapterView<?> parent,  View v, int position, long id) {
				gridItemClicked(position);
			}
	    });
	    
	    // depending on selectedRouteIndex load the appropriate data
	    if(selectedRouteIndex == -1){
	    	loadPanoramioData();
	    }else if(selectedRouteIndex == -2){
	    	loadInstagramData();
	    }else{
	    	loadLocalData();
		}
	}
	
	@Override
	public void onResume() {
	super.onResume();
	}

	@Override
	public void onPause() {
	super.onPause();
	}

	private void mapButtonClicked() {
		//pass the imageDataList arraylist through a VariableStore
	    VariableStore.imageDataList = imageDataList;
	    VariableStore.isMapMarkerBallonClickable = true;
		
	    Intent nextIntent = new Intent(this, RouteMapActivity.class);
		startActivity(nextIntent);
	}
	
	private void gridItemClicked(int index) {
		//pass the imageData of the selected image								    
	    VariableStore.selectedImageData = imageDataList.get(index);
		
		Intent nextIntent = new Intent(this, RouteImageDetailActivity.class);
		startActivity(nextIntent);
	}
	
	/**
	 * Each loader calls this twice. It runs first in onPreExecute with the title and a list that
	 * is not yet filled, then again in onPostExecute once the list is complete.
	 */
	private void reloadGUI(){
		loadGridViewAdapter();
		routeTitleTextView.setText(routeTitleString);
		routeDescriptionTextView.setText(routeDescriptionString);
	}
	
	private void loadGridViewAdapter(){
        // A new adapter replaces the old one on every reload rather than being notified of
        // changes. It is given the same list reference.
        myImageAdapter = new RouteListGridAdapter(this, imageDataList);
        myGridView.setAdapter(myImageAdapter);
	}
	
	private void loadLocalData(){
		new ThreadLoadLocalData().execute("");
	}
	
	private void backgroundLoadLocalData(){
		int imageIndex, resId, resThumbId, imagesCount;
		String imageUid, sponsor, location, description, date, author, source, thumbDrawableName, imageDrawableName;
		float latitude, longitude;
		ImageData.Orientation orientation;
		
		// The numeric route uid is embedded in the drawable names built in the loop below.
		int routeUid = Integer.parseInt(myRoutesJSONData.getRouteUid(routeIndex));
		
		imagesCount = myRoutesJSONData.countRouteImages(routeIndex);
		for(imageIndex = 0 ; imageIndex < imagesCount ; imageIndex++){
			try{
				imageUid = myRoutesJSONData.getImageUid(routeIndex, imageIndex);
				sponsor = myRoutesJSONData.getImageSponsor(routeIndex, imageIndex);
				location = myRoutesJSONData.getImageLocation(routeIndex, imageIndex);
				description = myRoutesJSONData.getImageDescription(routeIndex, imageIndex);
				date = myRoutesJSONData.getImageDate(routeIndex, imageIndex);
				author = myRoutesJSONData.getImageAuthor(routeIndex, imageIndex);
				source = myRoutesJSONData.getImageSource(routeIndex, imageIndex);
				latitude = Float.parseFloat(myRoutesJSONData.getImageLatitude(routeIndex, imageIndex));
				longitude= Float.parseFloat(myRoutesJSONData.getImageLongitude(routeIndex, imageIndex));
				
				//fetch the image and thumbnail drawable resources
				imageDrawableName =  "img_route_" + routeUid + "_" + imageUid;
				// With route uid 3 and image uid "12", the names are "img_route_3_12" and
				// "img_route_thumb_3_12". getIdentifier returns 0 when no drawable has that name.
				resId = getResources().getIdentifier(imageDrawableName, "drawable", getPackageName());
				
				thumbDrawableName =  "img_route_thumb_" + routeUid + "_" + imageUid;
				resThumbId = getResources().getIdentifier(thumbDrawableName, "drawable", getPackageName());

				orientation = myRoutesJSONData.getImageOrientation(routeIndex, imageIndex);
				
				// Local images use the constructor that takes drawable resource ids, while the
				// remote loaders pass thumbnail and image URLs.
				ImageData myImageData = new ImageData(	imageUid, sponsor, location, 
														description, date, author, source, 
														latitude, longitude, orientation, 
														resThumbId, resId);
								
				imageDataList.add(myImageData);				
			}catch(Exception exception){
				thelog("Exception: " + exception.getMessage());
	    	}		
		}
	}
	
	private class ThreadLoadLocalData extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute(){
			// onPreExecute runs on the UI thread before doInBackground starts, so routeIndex and
			// myRoutesJSONData are set before backgroundLoadLocalData reads them.
			routeIndex = VariableStore.selectedRouteIndex;
			myRoutesJSONData = VariableStore.myRoutesJSONData;
			routeTitleString = myRoutesJSONData.getRouteTitle(routeIndex);
			routeDescriptionString = myRoutesJSONData.getRouteDescription(routeIndex);
			VariableStore.selectedRouteTitle = routeTitleString;
			reloadGUI();
			// The dialog is shown after the first reloadGUI, so the title and description are
			// already visible behind it.
			myWaitingProgressDialog.show("","", true);
		}

		@Override
		protected void onProgressUpdate(Void... values){
		}

		@Override
		protected String doInBackground(String... params) {
			backgroundLoadLocalData();
			return null;
		}

		@Override
		protected void onPostExecute(String output){
			// onPostExecute runs on the UI thread after the background loop ends, so the rebuilt
			// adapter sees every image added.
			reloadGUI();			
			myWaitingProgressDialog.hide();
		}
	}
	
	private void loadPanoramioData(){
		new ThreadLoadPanoramioData().execute("");
	}
	
	private void backgroundLoadPanoramioData(){
		int imageIndex, imagesCount;
		String imageUid, sponsor, location, description, date, author, source, thumbnailUrl, imageUrl;
		float latitude, longitude;
		
		PanoramioData myPanoramio = new PanoramioData();
		//set panoramio query parameters
		myPanoramio.firstImage = 0;
		myPanoramio.lastImage = 100;
		myPanoramio.sizeParameter = "small";
		myPanoramio.startQuery();
		
		imagesCount = myPanoramio.countPhotos();
		for(imageIndex = 0 ; imageIndex < imagesCount ; imageIndex++){
			try{
				imageUid = Integer.toString(myPanoramio.getPhotoId(imageIndex));
				sponsor = "Panoramio";
				location = "Sabadell";
				description = myPanoramio.getPhotoTitle(imageIndex);
				date = myPanoramio.getPhotoDate(imageIndex);
				author = myPanoramio.getOwnerName(imageIndex);
				source = myPanoramio.getOwnerUrl(imageIndex);
				latitude = (float) myPanoramio.getImageLatitude(imageIndex);
				longitude= (float) myPanoramio.getImageLongitude(imageIndex);
				thumbnailUrl = myPanoramio.getPhotoFileUrl(imageIndex);
				// The full-size URL is built from the photo id, while the thumbnail comes from the
				// query's own file URL.
				imageUrl = "http://mw2.google.com/mw-panoramio/photos/medium/" + myPanoramio.getPhotoId(imageIndex) + ".jpg";
				
				// Every Panoramio image is marked landscape, and every Instagram image below is
				// marked portrait.
				ImageData.Orientation orientation = ImageData.Orientation.LANDSCAPE;
				
				ImageData myImageData = new ImageData(	imageUid, sponsor, location, 
														description, date, author, source, 
														latitude, longitude, orientation, 
														thumbnailUrl, imageUrl);
								
				// Each entry passes a thumbnail URL and an image URL instead of drawable ids.
				imageDataList.add(myImageData);				
			}catch(Exception exception){
				thelog("Exception: " + exception.getMessage());
	    	}		
		}
	}
	
	private class ThreadLoadPanoramioData extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute(){
			// The title also goes into VariableStore.selectedRouteTitle, just as in the local
			// loader, so later screens read the same title.
			routeTitleString = "Panoramio a Sabadell";
			routeDescriptionString = "Panoramio i Sabadell més panoràmics que mai";
			VariableStore.selectedRouteTitle = routeTitleString;
			reloadGUI();
			myWaitingProgressDialog.show("","", true);
		}

		@Override
		protected void onProgressUpdate(Void... values){
		}

		@Override
		protected String doInBackground(String... params) {
			backgroundLoadPanoramioData();
			return null;
		}

		@Override
		protected void onPostExecute(String output){
			reloadGUI();			
			myWaitingProgressDialog.hide();
		}
	}
	
	private void loadInstagramData(){
		new ThreadLoadInstagramData().execute("");
	}
	
	private void backgroundLoadInstagramData(){
		int imageIndex, imagesCount;
		String imageUid, sponsor, location, description, date, author, source, thumbnailUrl, imageUrl;
		float latitude, longitude;
		long time;
		
		InstagramData myInstagram = new InstagramData();

		//set InstagramData query parameters
		myInstagram.tag = "instaSabadell";
		myInstagram.startQuery();
		
		imagesCount = myInstagram.countImages();
		for(imageIndex = 0 ; imageIndex < imagesCount ; imageIndex++){
			try{
				imageUid = Integer.toString(myInstagram.getImageId(imageIndex));
				sponsor = "Instagram";
				location = "Sabadell";
				description = myInstagram.getImageCaptionText(imageIndex);
				
				// created time is in seconds
				time = myInstagram.getImageCreatedTime(imageIndex);
				// DateFormat.format takes milliseconds since the epoch, so the seconds value is
				// multiplied by 1000L. For example, 1,000 seconds becomes 1,000,000 ms. The long
				// multiplication keeps large timestamps from overflowing int.
				date = (String) DateFormat.format("dd-MM-yyyy", time * 1000L);
				
				author = myInstagram.getImageUsername(imageIndex);
				source = myInstagram.getImageLink(imageIndex);
				latitude = (float) myInstagram.getImageLatitude(imageIndex);
				longitude= (float) myInstagram.getImageLongitude(imageIndex);
				thumbnailUrl = myInstagram.getImageUrlThumbnail(imageIndex);
				imageUrl = myInstagram.getImageUrlStandardResolution(imageIndex);
				
				ImageData.Orientation orientation = ImageData.Orientation.PORTRAIT;
				
				ImageData myImageData = new ImageData(	imageUid, sponsor, location, 
														description, date, author, source, 
														latitude, longitude, orientation, 
														thumbnailUrl, imageUrl);
								
				// As in the other loaders, an image is appended only if every field above was read
				// without an exception.
				imageDataList.add(myImageData);				
			}catch(Exception exception){
				thelog("Exception: " + exception.getMessage());
	    	}		
		}
		
	}
	
	private class ThreadLoadInstagramData extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute(){
			routeTitleString = "Instagram a Sabadell";
			routeDescriptionString = "Fotografies geolocalitzades d'#instaSabadell";
			VariableStore.selectedRouteTitle = routeTitleString;
			reloadGUI();
			myWaitingProgressDialog.show("","", true);
		}

		@Override
		protected void onProgressUpdate(Void... values){
		}

		@Override
		protected String doInBackground(String... params) {
			backgroundLoadInstagramData();
			return null;
		}

		@Override
		protected void onPostExecute(String output){
			reloadGUI();			
			myWaitingProgressDialog.hide();
		}
	}
	
	private void thelog(String myString){
		// Writes a debug log under the tag "Debugging", prefixed with the runtime class.
		Log.d( "Debugging", "(" + getClass() + ") " + myString + "\n");
	}
}
