/*
 * Supplies list rows for routes held in a RoutesJSONData object: getCount asks it for the route
 * count, and getView reuses or inflates a row, then fills its image, title and subtitle from the
 * route at that position. Each row's views are cached in a ViewHolder stored as the view's tag, so
 * a recycled row skips the findViewById lookups.
 */
package com.bellezo.sabadellclic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellezo.sabadellclic.R;
import com.bellezo.sabadellclic.data.RoutesJSONData;

public class MenuListAdapter extends BaseAdapter {
	private Context context;
	private RoutesJSONData myRoutesJSONData;

	public MenuListAdapter(Context context, RoutesJSONData myRoutesJSONData) {
		this.context = context;
		this.myRoutesJSONData = myRoutesJSONData;
	}

	@Override
	public int getCount() {
		return this.myRoutesJSONData.countRoutes();
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by position against RoutesJSONData, so no item object is exposed
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The instanceof test also fails for a null tag, so any recycled view that lacks a holder
		// is replaced by a freshly inflated row.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.menu_activity_listview_row_layout, null);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.menu_activity_listview_row_imageView);
			holder.title = (TextView) convertView.findViewById(R.id.menu_activity_listview_row_title_textView);
			holder.subtitle = (TextView) convertView.findViewById(R.id.menu_activity_listview_row_subtitle_textView);

			convertView.setTag(holder);
		}

		// Get the UID from Json
		int routeUid = Integer.parseInt(this.myRoutesJSONData.getRouteUid(position));

		// Set the image from drawable according to this UID
		String imageString = "img_route_" + routeUid;
		// The uid is parsed to an int and then concatenated, so "07" becomes "img_route_7". A
		// non-numeric uid makes parseInt throw, and a name with no matching drawable makes
		// getIdentifier return 0.
		int imageResource = this.context.getResources().getIdentifier(imageString, "drawable", this.context.getPackageName());
		holder.image.setImageResource(imageResource);

		// Set the title and subtitle
		holder.title.setText(this.myRoutesJSONData.getRouteTitle(position));
		holder.subtitle.setText(this.myRoutesJSONData.getRouteSubtitle(position));

		return convertView;
	}

	/**
	 * Writes a debug message under the "Debugging" tag, prefixed with the runtime class.
	 */
	private void thelog(String myString) {
		Log.d("Debugging", "(" + getClass() + ") " + myString + "\n");
	}

	private class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView subtitle;
	}
}
