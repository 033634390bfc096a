/*
 * Holds one image's metadata plus one of three picture sources: a drawable resource id, a ready
 * Bitmap, or a thumbnail URL and a full-image URL. Each constructor sets only its own source and
 * leaves the other source fields at 0 or null. Callers read and write the public fields directly:
 * the grid adapter checks thumbResource, thumbBitmap and the URLs in that order, and downloadImage
 * fills imageBitmap from imageUrl.
 */
package com.bellezo.sabadellclic.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class ImageData {
	/**
	 * getCode gives 0 for PORTRAIT and 1 for LANDSCAPE.
	 */
	public enum Orientation {
		PORTRAIT(0), LANDSCAPE(1);

		private int code;

		private Orientation(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public String uid;
	public String sponsor;
	public String location;
	public String description;
	public String date;
	public String author;
	public String source;
	public float latitude;
	public float longitude;
	public Orientation orientation;
	/**
	 * A value of 0 means there is no local thumbnail, and the grid adapter treats any nonzero
	 * value as a drawable id.
	 */
	public int thumbResource;
	public int imageResource;
	public String thumbUrl;
	public String imageUrl;
	/**
	 * Set by the second constructor, or by the grid adapter's background download, which can also
	 * set it to null after a failed fetch.
	 */
	public Bitmap thumbBitmap;

	public Bitmap imageBitmap;
	public boolean isImageDownloading;
	/**
	 * The grid adapter sets this to true just before a thumbnail task runs and back to false
	 * afterwards, and it starts no task while the flag is true.
	 */
	public boolean isThumbDownloading;

	public ImageData(String uid, String sponsor, String location, String description, String date, String author, String source, float latitude, float longitude, Orientation orientation, int thumbResource, int imageResource) {
		this.uid = uid;
		this.sponsor = sponsor;
		this.location = location;
		this.description = description;
		this.date = date;
		this.author = author;
		this.source = source;
		this.latitude = latitude;
		this.longitude = longitude;
		this.orientation = orientation;
		this.thumbResource = thumbResource;
		this.imageResource = imageResource;
	}

	public ImageData(String uid, String sponsor, String location, String description, String date, String author, String source, float latitude, float longitude, Orientation orientation, Bitmap thumbBitmap, int imageResource) {
		this.uid = uid;
		this.sponsor = sponsor;
		this.location = location;
		this.description = description;
		this.date = date;
		this.author = author;
		this.source = source;
		this.latitude = latitude;
		this.longitude = longitude;
		this.orientation = orientation;
		this.thumbBitmap = thumbBitmap;
		this.imageResource = imageResource;
	}

	public ImageData(String uid, String sponsor, String location, String description, String date, String author, String source, float latitude, float longitude, Orientation orientation, String thumbUrl, String imageUrl) {
		this.uid = uid;
		this.sponsor = sponsor;
		this.location = location;
		this.description = description;
		this.date = date;
		this.author = author;
		this.source = source;
		this.latitude = latitude;
		this.longitude = longitude;
		this.orientation = orientation;
		this.thumbUrl = thumbUrl;
		this.imageUrl = imageUrl;
	}

	/**
	 * Fetches imageUrl on the calling thread and decodes it into imageBitmap. It returns true only
	 * when a bitmap was decoded. A null URL, any exception (which also clears imageBitmap), or
	 * bytes that do not decode all give false.
	 */
	public boolean downloadImage() {
		if (this.imageUrl != null) {
			URL imageURL;
			try {
				imageURL = new URL(this.imageUrl);
				InputStream imageStream = imageURL.openStream();
				this.imageBitmap = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
			} catch (Exception e) {
				thelog("Download image error: " + e.getMessage());
				imageBitmap = null;
				return false;
			}

			if (this.imageBitmap != null) {
				return true;
			}
		}
		return false;
	}

	private void thelog(String myString) {
		Log.d("Debugging", "(" + getClass() + ") " + myString + "\n");
	}
}
