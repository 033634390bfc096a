package com.bellezo.sabadellclic.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellezo.sabadellclic.R;
import com.google.android.maps.OverlayItem;

/**
 * Balloon shown over a map item with the item's title and snippet, lifted by the bottom offset
 * so that it stands above the marker.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private TextView title;
	private TextView snippet;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);
		LayoutInflater.from(context).inflate(R.layout.balloon_overlay_custom, this);
		title = (TextView) findViewById(R.id.balloon_item_title);
		snippet = (TextView) findViewById(R.id.balloon_item_snippet);
	}

	public void setData(Item item) {
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
	}
}
