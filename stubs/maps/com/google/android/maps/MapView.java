// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: it draws no tiles; it keeps
// where its controller put it, its overlays, and lays out children pinned to a point of the map.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	GeoPoint mapCenter = new GeoPoint(0, 0);
	int latitudeSpan = 180000000;
	int longitudeSpan = 360000000;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		// Accepts any context; Google Maps throws unless the view is inside a MapActivity.
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The stand-in shows no zoom controls, satellite or traffic layers. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public GeoPoint getMapCenter() {
		return mapCenter;
	}

	public int getLatitudeSpan() {
		return latitudeSpan;
	}

	public int getLongitudeSpan() {
		return longitudeSpan;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Each child stands with its bottom centre on its point, projected linearly over the span. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			GeoPoint point = ((LayoutParams) child.getLayoutParams()).point;
			int x = (r - l) / 2 + (int) ((long) (point.getLongitudeE6() - mapCenter.getLongitudeE6()) * (r - l) / Math.max(longitudeSpan, 1));
			int y = (b - t) / 2 - (int) ((long) (point.getLatitudeE6() - mapCenter.getLatitudeE6()) * (b - t) / Math.max(latitudeSpan, 1));
			// Kept inside the view: the span is shown exactly, where the real map's zoom level leaves room around it.
			int left = Math.max(0, Math.min(x - child.getMeasuredWidth() / 2, r - l - child.getMeasuredWidth()));
			int top = Math.max(0, Math.min(y - child.getMeasuredHeight(), b - t - child.getMeasuredHeight()));
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = 81;

		public final GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			// The alignment is ignored: children always stand bottom-centre, unlike Google Maps.
			this.point = point;
		}
	}
}
