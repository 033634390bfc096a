/*
 * Callback that receives a uid string when a map balloon is tapped.
 */
package com.bellezo.sabadellclic.map;

public interface CustomItemizedOverlayInterface {

    public void onBallonTap(String uid);

}
