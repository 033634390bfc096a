// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: moves its MapView.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** The stand-in keeps the span as asked; the real map picks the nearest zoom level. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpan = latSpanE6;
		mapView.longitudeSpan = lonSpanE6;
		mapView.requestLayout();
	}

	public void setCenter(GeoPoint point) {
		mapView.mapCenter = point;
		mapView.requestLayout();
	}
}
