/*
 * Drives RouteMapActivity, opened from a route's list or from one image's detail, and checks its
 * MapView: which overlays it holds, the centre and span its controller sets, and what a tap on a
 * marker and then on its balloon opens. The map here keeps a span exactly as zoomToSpan was given
 * it, so assertView compares microdegrees to within 8 of the expected figures.
 */
package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import com.bellezo.sabadellclic.map.CustomItemizedOverlay;
import com.bellezo.sabadellclic.other.VariableStore;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

	@Test
	public void routeMapHasOneMarkerPerImageAndFitsTheirBox() {
		RouteMapActivity map = AppDriver.tap(AppDriver.openLocalRoute(0), R.id.route_list_activity_map_button_relativeLayout, RouteMapActivity.class);

		MapView mapView = mapView(map);
		assertEquals(3, mapView.getOverlays().size());
		assertEquals(MyLocationOverlay.class, mapView.getOverlays().get(0).getClass());
		assertEquals(1, ((CustomItemizedOverlay<?>) mapView.getOverlays().get(1)).size());
		// Image 0 of this route sits at 41548600, 2107400 (see the detail test below), so this
		// 2400 by 2700 box centred at 41547400, 2108750 runs from there to 41546200, 2110100.
		assertView(mapView, 41547400, 2108750, 2400, 2700);
	}

	@Test
	public void centreButtonAddsTheUserFixThenGoesBackToTheMarkers() {
		RouteMapActivity map = AppDriver.tap(AppDriver.openLocalRoute(0), R.id.route_list_activity_map_button_relativeLayout, RouteMapActivity.class);
		MapView mapView = mapView(map);

		map.findViewById(R.id.route_map_activity_center_button_relativeLayout).performClick();
		assertView(mapView, 41547400, 2108750, 2400, 2700);

		// The second press, made before any fix exists, is not checked; the fix then goes through
		// Robolectric's LocationManager shadow to any listener registered for GPS.
		map.findViewById(R.id.route_map_activity_center_button_relativeLayout).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.5600);
		fix.setLongitude(2.0900);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppDriver.idle();

		map.findViewById(R.id.route_map_activity_center_button_relativeLayout).performClick();
		// Markers and fix together: latitudes 41546200 to 41560000 give span 13800 and centre
		// 41553100; longitudes 2090000 to 2110100 give span 20100 and centre 2100050.
		assertView(mapView, 41553100, 2100050, 13800, 20100);
		map.findViewById(R.id.route_map_activity_center_button_relativeLayout).performClick();
		// A fourth press goes back to the markers alone, so the presses alternate between the two
		// views.
		assertView(mapView, 41547400, 2108750, 2400, 2700);
	}

	@Test
	public void balloonOfARouteMarkerOpensItsDetail() {
		RouteMapActivity map = AppDriver.tap(AppDriver.openLocalRoute(1), R.id.route_list_activity_map_button_relativeLayout, RouteMapActivity.class);
		MapView mapView = mapView(map);

		// The tap must hit the marker's GeoPoint exactly, because ItemizedOverlay here matches
		// taps by equal microdegrees; this point is image 1 of route 1.
		assertEquals(true, mapView.getOverlays().get(2).onTap(point(41.5399f, 2.1213f), mapView));
		AppDriver.idle();
		assertEquals("Fundació", AppDriver.text(mapView, R.id.balloon_item_title));
		assertEquals("Xemeneia de Can Marcet", AppDriver.text(mapView, R.id.balloon_item_snippet));
		assertEquals(R.drawable.img_route_thumb_2_2, shadowOf(((ImageView) mapView.findViewById(R.id.balloon_item_image)).getDrawable()).getCreatedFromResId());

		mapView.findViewById(R.id.balloon_inner_layout).performClick();
		AppDriver.follow(map, RouteImageDetailActivity.class);
		// The detail opened with the list's own item selected: the same object, not a copy.
		assertSame(VariableStore.imageDataList.get(1), VariableStore.selectedImageData);
	}

	@Test
	public void detailMapShowsThatImageAloneAndItsBalloonOpensNothing() {
		RouteImageDetailActivity detail = AppDriver.tapItem(AppDriver.openLocalRoute(0), R.id.route_list_activity_gridView, 0, RouteImageDetailActivity.class);
		RouteMapActivity map = AppDriver.tap(detail, R.id.route_image_detail_activity_map_button_relativeLayout, RouteMapActivity.class);
		MapView mapView = mapView(map);

		assertEquals(2, mapView.getOverlays().size());
		// A single point makes a box of zero span centred on itself.
		assertView(mapView, 41548600, 2107400, 0, 0);
		for (Overlay overlay : mapView.getOverlays()) {
			// Every overlay gets the tap, so whichever one holds the image's marker opens its
			// balloon.
			overlay.onTap(point(41.5486f, 2.1074f), mapView);
		}
		mapView.findViewById(R.id.balloon_inner_layout).performClick();
		// From the detail map, the balloon's click must start no activity.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	/** Where the map puts a marker of the given coordinates, as the app converts them. */
	private static GeoPoint point(float latitude, float longitude) {
		// The cast truncates toward zero rather than rounding, so it must match the app's
		// conversion for a tap to land on a marker.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	private static MapView mapView(RouteMapActivity map) {
		return (MapView) map.findViewById(R.id.route_map_activity_mapView);
	}

	/** Centre and span in microdegrees, to within the rounding of the app's floats. */
	private static void assertView(MapView mapView, int latitude, int longitude, int latitudeSpan, int longitudeSpan) {
		assertEquals(latitude, mapView.getMapCenter().getLatitudeE6(), 8);
		assertEquals(longitude, mapView.getMapCenter().getLongitudeE6(), 8);
		assertEquals(latitudeSpan, mapView.getLatitudeSpan(), 8);
		assertEquals(longitudeSpan, mapView.getLongitudeSpan(), 8);
	}
}
