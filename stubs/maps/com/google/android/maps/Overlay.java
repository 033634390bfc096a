// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: a layer of a MapView.
package com.google.android.maps;

public abstract class Overlay {

	/** The map hands a tap at a point to each of its overlays through this call. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
