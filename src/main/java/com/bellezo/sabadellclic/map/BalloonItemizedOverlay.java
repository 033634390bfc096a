package com.bellezo.sabadellclic.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bellezo.sabadellclic.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Itemized overlay whose items open a balloon over the map at their point when tapped; a tap on
 * the balloon is passed on to onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private BalloonOverlayView<Item> balloonView;
	private int viewOffset;
	private int currentFocusedIndex;
	private Item currentFocusedItem;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		// The balloon stands on top of the marker, which is centred on its point.
		viewOffset = defaultMarker.getBounds().height() / 2;
	}

	public MapView getMapView() {
		return mapView;
	}

	public int getBalloonBottomOffset() {
		return viewOffset;
	}

	protected abstract boolean onBalloonTap(int index, Item item);

	protected abstract BalloonOverlayView<Item> createBalloonOverlayView();

	@Override
	protected final boolean onTap(int index) {
		currentFocusedIndex = index;
		currentFocusedItem = createItem(index);

		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
			balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBalloonTap(currentFocusedIndex, currentFocusedItem);
				}
			});
		} else {
			mapView.removeView(balloonView);
		}

		balloonView.setData(currentFocusedItem);
		mapView.addView(balloonView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, currentFocusedItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		return true;
	}
}
