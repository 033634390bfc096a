/*
 * Holds app-wide state in public static fields, so screens can share the selected route, image
 * data and result bitmaps without passing them around. The private constructor stops instances,
 * and every field starts at its Java default (null, false or 0) until some code sets it.
 */
package com.bellezo.sabadellclic.other;

import android.graphics.Bitmap;
import android.util.Log;

import com.bellezo.sabadellclic.data.ImageData;
import com.bellezo.sabadellclic.data.RoutesJSONData;

import java.util.List;

public class VariableStore {

	/**
	 * VARIABLES
	 */
					
	public static boolean isMapMarkerBallonClickable;
	public static String selectedRouteTitle;
	public static int selectedRouteIndex;
	public static List<ImageData> imageDataList;
	public static ImageData selectedImageData;
	public static Bitmap selectedImageBitmap;
	public static RoutesJSONData myRoutesJSONData;
	
	public static Bitmap resultPictureBitmap;
	public static Bitmap resultCameraBitmap;
	public static int resultPictureAlphaValue;

	
	/**
	 * CONSTRUCTORS
	 */
	
	private VariableStore() {
		
		// not to be instantiated.
		
	}
	
	/**
	 * FUNCTIONS
	 */
	
	private static void thelog(String myString) {

		// Writes a debug-level log line tagged Debugging, with the class name in parentheses
		// before the message.
		Log.d("Debugging", "("
				+ "VariableStore"
				+ ") "
				+ myString
				+ "\n");

	}
	
}
