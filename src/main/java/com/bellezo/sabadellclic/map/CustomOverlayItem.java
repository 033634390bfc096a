/*
 * Map marker that extends OverlayItem with a uid, an image resource id, a bitmap, an image URL, a
 * Context and a position in a list of ImageData. The constructor stores each value as given, and
 * the getters return them unchanged.
 */
package com.bellezo.sabadellclic.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.bellezo.sabadellclic.data.ImageData;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class CustomOverlayItem extends OverlayItem {

    protected String uid;
    protected Context context;
    protected int imageResource;
    protected Bitmap imageBitmap;
    protected String imageUrl;
    protected List<ImageData> myImageDataList;
    protected int myImageDataListIndex;

    /*
     * CONSTRUCTORS
     */

    public CustomOverlayItem(GeoPoint point, int imageResource, Bitmap imageBitmap, String imageUrl, String title, String snippet, String uid, Context context, List<ImageData> myImageDataList, int myImageDataListIndex) {
        super(point, title, snippet);
        this.context = context;
        this.uid = uid;
        this.imageResource = imageResource;
        this.imageBitmap = imageBitmap;
        this.imageUrl = imageUrl;
        this.myImageDataList = myImageDataList;
        this.myImageDataListIndex = myImageDataListIndex;
    }

    /*
     * GETTER AND SETTERS
     */

    public String getUid() {
        return uid;
    }

    public Context getContext() {
        return context;
    }

    public int getImageResource() {
        return imageResource;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap theBitmap) {
        // Writes to the thumbBitmap of the ImageData at myImageDataListIndex in the held list, not
        // to the imageBitmap field, so getImageBitmap still returns the constructor's bitmap; the
        // index must lie within the list.
        this.myImageDataList.get(myImageDataListIndex).thumbBitmap = theBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
