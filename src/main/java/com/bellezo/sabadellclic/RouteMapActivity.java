/*
 * Places the images passed in VariableStore.imageDataList as markers on a map. onCreate adds one
 * overlay per image while recording the bounding box of their coordinates, then zooms and centers
 * to that box. The center button switches between fitting the markers alone and fitting the
 * markers plus the user's last location fix. Tapping a balloon looks up the image by uid and opens
 * the detail screen, but only while VariableStore.isMapMarkerBallonClickable is true. Location and
 * compass updates run only between onResume and onPause.
 */
package com.bellezo.sabadellclic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellezo.sabadellclic.data.ImageData;
import com.bellezo.sabadellclic.map.CustomItemizedOverlay;
import com.bellezo.sabadellclic.map.CustomItemizedOverlayInterface;
import com.bellezo.sabadellclic.map.CustomOverlayItem;
import com.bellezo.sabadellclic.other.VariableStore;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.List;

public class RouteMapActivity extends MapActivity{

	private MapView myMapView;
	private MapController mapController;
	private MyLocationOverlay myLocationOverlay;
	private List<ImageData> imageDataList;
	private Context context = this;
	
    /**
     * The starting values lie outside valid latitude and longitude ranges, so the first marker
     * replaces both the min and the max. With no markers they stay as they are.
     */
    private float maxLatitude = -999;
	private float minLatitude = 999;
	private float maxLongitude = -999;
	private float minLongitude = 999;
	
	/**
	 * False means the next button press switches to the view that includes the user's location.
	 */
	private boolean mapPanToggle = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_map_activity_layout);
		
		// The caller sets this static field before starting the activity; RouteListActivity does
		// so in mapButtonClicked.
		imageDataList =  VariableStore.imageDataList;
		
		myMapView = (MapView) findViewById(R.id.route_map_activity_mapView);
		RelativeLayout centerMapRelativeLayout= (RelativeLayout) findViewById(R.id.route_map_activity_center_button_relativeLayout);

		myMapView.setBuiltInZoomControls(true);
		myMapView.setSatellite(false);
		myMapView.setTraffic(false);
		
		mapController = myMapView.getController();
	
		myLocationOverlay = new MyLocationOverlay(this,myMapView);
		myMapView.getOverlays().add(myLocationOverlay);
		
		centerMapRelativeLayout.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				centerMapButtonClicked();
			}
		});
		
		addMarkersToMap();
	
		centerMapAtMarkers();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location and compass updates are turned on here and off in onPause, so they run only
		// while the activity is in the foreground.
		if(myLocationOverlay!=null){
			myLocationOverlay.enableMyLocation();
			myLocationOverlay.enableCompass(); 
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(myLocationOverlay!=null){
			myLocationOverlay.disableMyLocation(); 
			myLocationOverlay.disableCompass();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {return false;}

	private void centerMapButtonClicked(){
		
		if(mapPanToggle==true){
			mapPanToggle = false;
			centerMapAtMarkers();
		}else{
			mapPanToggle = true;
			centerMapAtUserLocationAndMarkers();			
		}
	}
	
	private void addMarkersToMap(){
		
		for(int i = 0 ; i < imageDataList.size() ; i++){
						
			float latitude = imageDataList.get(i).latitude;
			float longitude = imageDataList.get(i).longitude;
			
			// Every marker uses the same icon drawable, looked up by name.
			String iconImageString = "img_map_marker_8b";
			int iconImageResource = getResources().getIdentifier(	iconImageString, 
																	"drawable", 
																	getPackageName());
			Drawable drawable = getResources().getDrawable(iconImageResource);
		    
			String title = imageDataList.get(i).sponsor;
			String subtitle = imageDataList.get(i).location;
			// The uid is stored as a string on both the item and the overlay. A balloon tap hands
			// it back, and getImageDataForUid uses it to find the image.
			String markerUid = "" + imageDataList.get(i).uid;
		    int imagePictureResource = imageDataList.get(i).thumbResource;
		    Bitmap imageBitmap = imageDataList.get(i).thumbBitmap;
		    String imageString = imageDataList.get(i).thumbUrl;
		    
			// Each image gets its own overlay holding a single item, all added to the map's
			// overlay list.
			CustomItemizedOverlay<CustomOverlayItem> myItemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(drawable, myMapView);
	        myItemizedOverlay.setOnBallonTap(new CustomItemizedOverlayInterface(){
				public void onBallonTap(String uid) {
					
					// The flag is read when the tap happens, not when the marker is created.
					if(VariableStore.isMapMarkerBallonClickable==true){
						
						VariableStore.selectedImageData = getImageDataForUid(uid);
						Intent nextIntent = new Intent(context, RouteImageDetailActivity.class);
						startActivity(nextIntent);
					}
				}
	        });
	        
			// GeoPoint takes integer microdegrees, so 41.55 becomes 41550000.
			GeoPoint point = new GeoPoint(	(int)(latitude * 1E6), 
	        								(int)(longitude * 1E6));
			
	        CustomOverlayItem overlayItem = 
	        		new CustomOverlayItem(	point, 
	        								imagePictureResource, 
	        								imageBitmap,
	        								imageString,
	        		    					title, 
	        		    					subtitle,
	        		    					markerUid,
	        								this.getParent(),
	        								this.imageDataList, 
	        								i);

	        myItemizedOverlay.addOverlay(overlayItem);
		    myItemizedOverlay.uid = markerUid;        
	        myMapView.getOverlays().add(myItemizedOverlay);
	        
		    //keep track of the coordinates to center the map
			if(latitude>maxLatitude){
				maxLatitude = latitude;
			}
			if(latitude<minLatitude){
				minLatitude = latitude;
			}
			if(longitude>maxLongitude){
				maxLongitude = longitude;
			}
			if(longitude<minLongitude){
				minLongitude = longitude;
			}
		}
	}
	
	private void centerMapAtMarkers(){
		
		try{
			// For latitudes 41.5 and 41.6, the center is 41.55 and the span is 0.1, or 100000
			// microdegrees. With no markers, the sentinels give center 0 and span 1998.
			float latitude = (maxLatitude + minLatitude) / 2.0F;
			float longitude = (maxLongitude + minLongitude) / 2.0F;
			float spanLatitude = Math.abs(maxLatitude - minLatitude);
			float spanLongitude = Math.abs(maxLongitude - minLongitude);
		
			centerMapWithSpan(latitude, longitude, spanLatitude, spanLongitude);
			
		}catch(Exception exception){
			thelog("Exception: " + exception.getMessage());
		}
	}
	
	private void centerMapAtUserLocationAndMarkers(){
		
		try{
			// getLastFix returns null until a fix exists. The resulting exception is caught and
			// logged, and the map stays where it was.
			float userLatitude = (float) myLocationOverlay.getLastFix().getLatitude();
			float userLongitude = (float) myLocationOverlay.getLastFix().getLongitude();
			float finalMaxLatitude, finalMinLatitude, finalMaxLongitude, finalMinLongitude;
			float spanLatitude, spanLongitude, latitude, longitude;
			
			finalMaxLatitude = maxLatitude;
			finalMinLatitude = minLatitude;
			// The box widens only on the side the user falls outside. For example, with marker
			// latitudes 41.5 to 41.6 and the user at 41.4, the min becomes 41.4, giving center
			// 41.5 and span 0.2.
			if(userLatitude > maxLatitude){
				finalMaxLatitude = userLatitude;
			}else if(userLatitude < minLatitude){
				finalMinLatitude = userLatitude;
			}
			
			finalMaxLongitude = maxLongitude;
			finalMinLongitude = minLongitude;
			if(userLongitude > maxLongitude){
				finalMaxLongitude = userLongitude;
			}else if(userLongitude < minLongitude){
				finalMinLongitude = userLongitude;
			}
			
			latitude = (finalMaxLatitude + finalMinLatitude) / 2.0F;
			longitude = (finalMaxLongitude + finalMinLongitude) / 2.0F;
			spanLatitude = finalMaxLatitude - finalMinLatitude;
			spanLongitude = finalMaxLongitude - finalMinLongitude;
		
			centerMapWithSpan(latitude, longitude, spanLatitude, spanLongitude);
			
		}catch(Exception exception){
			thelog("Exception: " + exception.getMessage());
		}
	}
	
	private void centerMapWithSpan(float latitude, float longitude, float spanLatitude, float spanLongitude){

		int spanLatitudeMicrodegrees = (int)(spanLatitude * 1E6);
		int spanLongitudeMicrodegrees = (int)(spanLongitude * 1E6);
		// The zoom is set from the span first, and then the map is centered on the midpoint.
		mapController.zoomToSpan(spanLatitudeMicrodegrees, spanLongitudeMicrodegrees);
	
		GeoPoint geoPoint = new GeoPoint(	(int)(latitude * 1E6), 
				  							(int)(longitude * 1E6));
		mapController.setCenter(geoPoint);
	}
	
	private ImageData getImageDataForUid(String markerUid){
				
	    // Searches the static list as it stands at tap time and returns the first image whose uid
	    // matches, or null if none does.
	    for(ImageData myData : VariableStore.imageDataList){
	        	
	        if(myData.uid.equals(markerUid)){
	        	return myData;
	        }
		}
		return null;
	}
	
	private void thelog(String myString){
		// Writes a debug log under the tag "Debugging", prefixed with the runtime class.
		Log.d( "Debugging", "(" + getClass() + ") " + myString + "\n");
	}
}
