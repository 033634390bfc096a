/*
 * Callback that receives a captured Bitmap through onCameraImageCapture.
 */
package com.bellezo.sabadellclic.camera;

import android.graphics.Bitmap;

public interface CameraPreviewInterface {
	public void onCameraImageCapture(Bitmap capturedBitmap);
}
