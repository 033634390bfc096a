/*
 * Fills grid cells from a list of ImageData, showing the sponsor and location text and a
 * thumbnail. A thumbnail comes from a local drawable, from an already loaded bitmap, or from a
 * background LazyDownload. That task marks the item as downloading, stores the decoded bitmap on
 * the ImageData, and then asks the grid to rebind. The list and its ImageData objects are shared
 * by getView and the task, and the downloading flag is what stops a second task starting for the
 * same cell while one is running.
 */
package com.bellezo.sabadellclic.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellezo.sabadellclic.R;
import com.bellezo.sabadellclic.data.ImageData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RouteListGridAdapter extends BaseAdapter {
	private Context context;
	private List<ImageData> imageDataList;

	public RouteListGridAdapter(Context context, List<ImageData> imageDataList) {
		this.context = context;
		this.imageDataList = imageDataList;
	}

	@Override
	public int getCount() {
		return this.imageDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.route_list_grid_adapter_item_layout, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.route_list_grid_adapter_item_imageView);
			holder.sponsor = (TextView) convertView.findViewById(R.id.route_list_grid_adapter_item_sponsor_textView);
			holder.location = (TextView) convertView.findViewById(R.id.route_list_grid_adapter_item_description_textView);

			convertView.setTag(holder);
		}

		// Branch order matters: a nonzero local resource wins over any bitmap, and a loaded bitmap
		// wins over starting a download. When an item is downloading, or has no URL, the
		// placeholder branch at the end is taken.
		if (imageDataList.get(position).thumbResource != 0) {
			// Local image
			holder.imageView.setImageResource(this.imageDataList.get(position).thumbResource);
		} else if (imageDataList.get(position).thumbBitmap != null) {
			// Remote image bitmap loaded
			holder.imageView.setImageBitmap(imageDataList.get(position).thumbBitmap);
		} else if (imageDataList.get(position).imageUrl != null && imageDataList.get(position).isThumbDownloading == false) {
			if (imageDataList.get(position).isThumbDownloading == false) {
				// Remote image first use, use a temporary image
				holder.imageView.setImageResource(R.drawable.img_loading_image);

				// The task records its position when it is created and later indexes imageDataList
				// with it. onPreExecute sets the downloading flag on the UI thread before the work
				// starts, so a rebind during the download shows the placeholder and starts no
				// second task.
				final LazyDownload lazyDownload = new LazyDownload(this, position);
				lazyDownload.execute();
			}
		} else {
			holder.imageView.setImageResource(R.drawable.img_loading_image);
		}

		// Set the title and subtitle
		holder.sponsor.setText(this.imageDataList.get(position).sponsor);
		holder.location.setText(this.imageDataList.get(position).location);

		return convertView;
	}

	/**
	 * Blocks the calling thread and is only called from LazyDownload's background step. Returns
	 * null for a null or empty URL, a status other than 200, or any exception while fetching or
	 * reading.
	 */
	private Bitmap download(String imageSrc) throws MalformedURLException, IOException {
		Bitmap myBitmap = null;

		// Check for empty URL
		if (imageSrc == null || imageSrc.equals("")) {
			return null;
		}

		// Retrieve the image
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(imageSrc);
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				// Error, so return null
				return null;
			}
			final HttpEntity getResponseEntity = getResponse.getEntity();
			if (getResponseEntity != null) {
				InputStream getInputStream = null;
				try {
					getInputStream = getResponseEntity.getContent();
					// decodeStream yields null when the bytes do not decode to an image, and in
					// that case the method returns null.
					myBitmap = BitmapFactory.decodeStream(getInputStream);
				} finally {
					if (getInputStream != null) {
						getInputStream.close();
					}
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path after the client is created, including the early return for a
			// non-200 status.
			client.getConnectionManager().shutdown();
		}

		return myBitmap;
	}

	/**
	 * One instance handles one download for one grid position. An AsyncTask instance can be
	 * executed only once, so getView creates a new one each time.
	 */
	public class LazyDownload extends AsyncTask<String, Void, String> {
		private RouteListGridAdapter adapter;
		private int position;

		public LazyDownload(RouteListGridAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		/***********************************************************************
		 * Tasks before processing
		 ***********************************************************************/
		@Override
		protected void onPreExecute() {
			imageDataList.get(this.position).isThumbDownloading = true;
		}

		/***********************************************************************
		 * Task to process
		 ***********************************************************************/
		@Override
		protected String doInBackground(String... arg0) {
			try {
				// On failure thumbBitmap becomes null and the flag is cleared after the task, so
				// the next rebind of the grid tries the download again.
				adapter.imageDataList.get(this.position).thumbBitmap = download(adapter.imageDataList.get(this.position).thumbUrl);
			} catch (Exception e) {
				// Any exception is only logged, so thumbBitmap keeps its previous value.
				thelog("Exception: " + e);
			}
			return null;
		}

		/***********************************************************************
		 * Tasks after processing
		 ***********************************************************************/
		@Override
		protected void onPostExecute(String result) {
			// Cleared on the UI thread after the background step, whether or not a bitmap arrived.
			// This lets getView start a new download for the position later.
			imageDataList.get(this.position).isThumbDownloading = false;
			// Triggers a rebind so getView now takes the bitmap branch; after a failure there is
			// nothing new to show, and a rebind would only start the same download again.
			if (imageDataList.get(this.position).thumbBitmap != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void thelog(String myString) {
		Log.d("Debugging", "(" + getClass() + ") " + myString + "\n");
	}

	/**
	 * Caches the cell's three views so a recycled cell is refilled without searching the layout
	 * again.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public TextView sponsor;
		public TextView location;
	}
}
