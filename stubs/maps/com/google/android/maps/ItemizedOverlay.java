// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: an overlay of markers.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Anchors the marker's centre on its point. */
	protected static Drawable boundCenter(Drawable marker) {
		int halfWidth = marker.getIntrinsicWidth() / 2;
		int halfHeight = marker.getIntrinsicHeight() / 2;
		marker.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
		return marker;
	}

	/** Reads the items again through size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on an item's point is a tap on that item. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Only an exact point match hits here; Google Maps hit-tests the drawn marker instead.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPoint().equals(p)) {
				return onTap(i);
			}
		}
		return false;
	}
}
