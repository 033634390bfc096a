package com.bellezo.sabadellclic.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live camera preview: the camera is open while the view is attached to a window and shows on
 * its surface once that exists; captureCameraImage hands one picture to the registered interface.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private CameraPreviewInterface myInterface;

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnImageCameraCapture(CameraPreviewInterface event) {
		myInterface = event;
	}

	/**
	 * Takes one picture; its decoded bitmap goes to the interface. Does nothing with no camera.
	 */
	public void captureCameraImage() {
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera pictureCamera) {
				Bitmap capturedBitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (myInterface != null) {
					myInterface.onCameraImageCapture(capturedBitmap);
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		camera = Camera.open();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			thelog("Exception: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	private void thelog(String myString) {
		Log.d("Debugging", "(" + getClass() + ") " + myString + "\n");
	}
}
