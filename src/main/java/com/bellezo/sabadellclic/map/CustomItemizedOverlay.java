/*
 * Keeps a list of CustomOverlayItem markers for a Google Maps MapView and supplies them to the
 * balloon overlay base class, whose balloons are built as CustomBalloonOverlayView. Items arrive
 * through addOverlay, which calls populate so the base ItemizedOverlay re-reads size and
 * createItem. A balloon tap forwards this overlay's uid string to the listener set with
 * setOnBallonTap, if one is set.
 */
package com.bellezo.sabadellclic.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<CustomOverlayItem> {

    /**
     * Backing list read by createItem and size; index i in createItem follows the order of the
     * addOverlay calls.
     */
    private ArrayList<CustomOverlayItem> m_overlays = new ArrayList<CustomOverlayItem>();
    private Context context;
    public String uid;
    private CustomItemizedOverlayInterface myInterface;

    /*
     * CONSTRUCTORS
     */

    public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {

        // boundCenter sets the marker's bounds so the image is centred on each item's point.
        super(boundCenter(defaultMarker), mapView);
        context = mapView.getContext();
    }

    public void addOverlay(CustomOverlayItem overlay) {
        m_overlays.add(overlay);
        // populate makes the base overlay read size and createItem again, so the new item is
        // picked up; it must follow every add.
        populate();
    }

    /*
     * PRODUCE THE ITEMS
     */

    @Override
    protected CustomOverlayItem createItem(int i) {
        return m_overlays.get(i);
    }

    @Override
    public int size() {
        return m_overlays.size();
    }

    /*
     * BALLOON TAP
     * - Passes the overlay's uid on to the registered interface.
     */

    @Override
    protected boolean onBalloonTap(int index, CustomOverlayItem item) {

        // Sends this overlay's uid field, not the tapped item's; with no listener the tap is still
        // reported as handled.
        if (myInterface != null) {
            myInterface.onBallonTap(uid);
        }

        return true;
    }

    @Override
    protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView() {

        return new CustomBalloonOverlayView<CustomOverlayItem>(getMapView().getContext(), getBalloonBottomOffset());
    }

    /*
     * INTERFACE
     * - passed this way from any activity that implements CustomItemizedOverlayInterface
     */

    public void setOnBallonTap(CustomItemizedOverlayInterface event){
        myInterface = event;
    }

    /*
     * FUNCTIONS
     */

    private void thelog(String myString) {

        Log.d("Debugging", "("
                + this.getClass()
                + ") "
                + myString
                + "\n");

    }

}
