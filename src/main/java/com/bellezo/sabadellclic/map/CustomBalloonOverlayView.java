package com.bellezo.sabadellclic.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bellezo.sabadellclic.R;

import java.net.URL;

/**
 * Balloon that also shows the item's thumbnail: its image resource, else its bitmap, else its
 * image URL downloaded off the UI thread and kept in the item's image data.
 */
public class CustomBalloonOverlayView<Item extends CustomOverlayItem> extends BalloonOverlayView<Item> {

	private ImageView image;

	public CustomBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context, balloonBottomOffset);
		image = (ImageView) findViewById(R.id.balloon_item_image);
	}

	@Override
	public void setData(Item item) {
		super.setData(item);

		if (item.getImageResource() != 0) {
			image.setImageResource(item.getImageResource());
		} else if (item.getImageBitmap() != null) {
			image.setImageBitmap(item.getImageBitmap());
		} else {
			image.setImageResource(R.drawable.img_loading_image);
			new ThreadDownloadImage(item).execute(item.getImageUrl());
		}
	}

	private class ThreadDownloadImage extends AsyncTask<String, Void, Bitmap> {

		private Item item;

		ThreadDownloadImage(Item item) {
			this.item = item;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				return BitmapFactory.decodeStream(new URL(params[0]).openStream());
			} catch (Exception e) {
				thelog("Exception: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				item.setImageBitmap(bitmap);
			}
		}
	}

	private void thelog(String myString) {
		Log.d("Debugging", "(" + getClass() + ") " + myString + "\n");
	}
}
