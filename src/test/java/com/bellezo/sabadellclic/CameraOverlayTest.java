package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bellezo.sabadellclic.camera.CameraPreview;
import com.bellezo.sabadellclic.data.ImageData;
import com.bellezo.sabadellclic.other.VariableStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraOverlayTest {

	@Test
	public void portraitPictureIsTurnedAndFittedOverTheCameraPreviewAndTheSeekBarSetsItsAlpha() {
		RouteImageTransparencyActivity overlay = openOverlay();
		assertNotNull(VariableStore.selectedImageBitmap);
		assertSame(VariableStore.selectedImageData.imageBitmap, VariableStore.selectedImageBitmap);

		ImageView picture = picture(overlay);
		Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		assertEquals(160, shown.getWidth());
		assertEquals(120, shown.getHeight());
		DisplayMetrics screen = overlay.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels, picture.getLayoutParams().width);
		assertEquals((int) (screen.widthPixels / (160f / 120f)), picture.getLayoutParams().height);
		assertTrue(((RelativeLayout) overlay.findViewById(R.id.route_image_transparency_background_relativeLayout)).getChildAt(0) instanceof CameraPreview);

		assertEquals(255, picture.getImageAlpha());
		((SeekBar) overlay.findViewById(R.id.route_image_transparency_seekBar)).setProgress(40);
		assertEquals(102, picture.getImageAlpha());
	}

	@Test
	public void tallPictureIsFittedToTheScreenHeight() {
		VariableStore.selectedImageData = new ImageData("1", "", "", "", "", "", "", 0, 0, ImageData.Orientation.LANDSCAPE, 0, 0);
		VariableStore.selectedImageData.imageBitmap = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
		RouteImageTransparencyActivity overlay = Robolectric.setupActivity(RouteImageTransparencyActivity.class);

		DisplayMetrics screen = overlay.getResources().getDisplayMetrics();
		assertEquals((int) (screen.heightPixels * 0.25f), picture(overlay).getLayoutParams().width);
		assertEquals(screen.heightPixels, picture(overlay).getLayoutParams().height);
	}

	@Test
	public void saveButtonCapturesTheWindowAndTheCameraAndShowsThemInTheResult() {
		RouteImageResultActivity result = capture();

		assertNotNull(VariableStore.resultCameraBitmap);
		assertSame(VariableStore.resultCameraBitmap, bitmapOf(result, R.id.route_image_result_activity_camera_imageView));
		ImageView picture = (ImageView) result.findViewById(R.id.route_image_result_activity_picture_imageView);
		assertNotNull(VariableStore.resultPictureBitmap);
		assertSame(VariableStore.resultPictureBitmap, bitmapOf(result, R.id.route_image_result_activity_picture_imageView));
		assertEquals(102, picture.getImageAlpha());
	}

	@Test
	public void resultSaveWritesAPngToTheGallery() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RouteImageResultActivity result = capture();

		result.findViewById(R.id.route_image_result_activity_save_button_relativeLayout).performClick();
		AppDriver.awaitLoaded();

		File[] saved = gallery().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("img_\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}\\.png"));
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals("Imatge guardada en la galeria!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedWriteIsReportedAsAnErrorAndOffersNoFileToShare() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RouteImageResultActivity result = capture();
		// A plain file where the gallery folder belongs makes the write fail.
		new FileOutputStream(gallery()).close();

		result.findViewById(R.id.route_image_result_activity_save_button_relativeLayout).performClick();
		AppDriver.awaitLoaded();
		assertEquals("Error!", ShadowToast.getTextOfLatestToast());

		result.findViewById(R.id.route_image_result_activity_share_button_relativeLayout).performClick();
		AppDriver.awaitLoaded();
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void resultShareSavesThenOffersTheFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RouteImageResultActivity result = capture();

		result.findViewById(R.id.route_image_result_activity_share_button_relativeLayout).performClick();
		AppDriver.awaitLoaded();

		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(gallery().listFiles()[0], new File(stream.getPath()));
	}

	@Test
	public void secondTapWhileSavingStartsNothingAndUnmountedStorageWritesNoFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RouteImageResultActivity result = capture();
		result.findViewById(R.id.route_image_result_activity_save_button_relativeLayout).performClick();
		result.findViewById(R.id.route_image_result_activity_share_button_relativeLayout).performClick();
		result.findViewById(R.id.route_image_result_activity_save_button_relativeLayout).performClick();
		AppDriver.awaitLoaded();
		assertEquals(1, gallery().listFiles().length);
		assertNull(shadowOf(result).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		for (File file : gallery().listFiles()) {
			file.delete();
		}
		int toasts = ShadowToast.shownToastCount();
		result.findViewById(R.id.route_image_result_activity_save_button_relativeLayout).performClick();
		AppDriver.awaitLoaded();
		assertEquals(0, gallery().listFiles().length);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** From the route grid to the overlay of the second, portrait, image of the first route. */
	private static RouteImageTransparencyActivity openOverlay() {
		RouteImageDetailActivity detail = AppDriver.tapItem(AppDriver.openLocalRoute(0), R.id.route_list_activity_gridView, 1, RouteImageDetailActivity.class);
		return AppDriver.tap(detail, R.id.route_image_detail_activity_imageView, RouteImageTransparencyActivity.class);
	}

	/** Sets the picture's alpha, lets the camera's surface appear as the device would, and saves. */
	private static RouteImageResultActivity capture() {
		RouteImageTransparencyActivity overlay = openOverlay();
		((SeekBar) overlay.findViewById(R.id.route_image_transparency_seekBar)).setProgress(40);
		CameraPreview preview = (CameraPreview) ((RelativeLayout) overlay.findViewById(R.id.route_image_transparency_background_relativeLayout)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		overlay.findViewById(R.id.route_image_transparency_save_image_button_relativeLayout).performClick();
		assertEquals(View.GONE, overlay.findViewById(R.id.route_image_transparency_controls_linearLayout).getVisibility());
		return AppDriver.follow(overlay, RouteImageResultActivity.class);
	}

	private static ImageView picture(RouteImageTransparencyActivity overlay) {
		return (ImageView) overlay.findViewById(R.id.route_image_transparency_imageView);
	}

	private static Bitmap bitmapOf(RouteImageResultActivity result, int imageViewId) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) result.findViewById(imageViewId)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private static File gallery() {
		return new File(Environment.getExternalStorageDirectory(), "FotoSabadell");
	}
}
