/*
 * Checks what RouteImageDetailActivity shows for the ImageData held in
 * VariableStore.selectedImageData. The first test reaches the screen by tapping a route's grid and
 * expects the item's texts, its drawable resource and a decoded bitmap stored back on the item.
 * The second sets the selection itself before each Robolectric.setupActivity, expecting the
 * activity to read it when it starts, and expects either a bitmap already on the item or else the
 * loading placeholder.
 */
package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bellezo.sabadellclic.data.ImageData;
import com.bellezo.sabadellclic.other.VariableStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteImageDetailActivityTest {

	@Test
	public void gridItemOpensItsDetailWithTheImageOfItsResource() {
		// Route 0, grid position 1: that route's second image, whose texts and resource the lines
		// below pin.
		RouteImageDetailActivity detail = AppDriver.tapItem(AppDriver.openLocalRoute(0), R.id.route_list_activity_gridView, 1, RouteImageDetailActivity.class);

		View screen = detail.getWindow().getDecorView();
		assertEquals("Ruta del Centre", AppDriver.text(screen, R.id.route_image_detail_activity_route_title_textView));
		assertEquals("Museu", AppDriver.text(screen, R.id.route_image_detail_activity_sponsor_textView));
		assertEquals("Rambla", AppDriver.text(screen, R.id.route_image_detail_activity_location_textView));
		assertEquals("1925 - La Rambla des del campanar", AppDriver.text(screen, R.id.route_image_detail_activity_description_textView));
		assertEquals("Fons Casanovas", AppDriver.text(screen, R.id.route_image_detail_activity_author_textView));
		assertEquals("Museu d'Història", AppDriver.text(screen, R.id.route_image_detail_activity_source_textView));
		// getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from.
		assertEquals(R.drawable.img_route_1_2, shadowOf(image(detail).getDrawable()).getCreatedFromResId());
		// The activity leaves the decoded image on the selected item; 120 by 160 is the size the
		// test expects that resource to decode to.
		Bitmap decoded = VariableStore.selectedImageData.imageBitmap;
		assertEquals(120, decoded.getWidth());
		assertEquals(160, decoded.getHeight());
	}

	@Test
	public void itemWithoutResourceShowsItsBitmapAndItemWithNothingShowsThePlaceholder() {
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		VariableStore.selectedImageData = item();
		VariableStore.selectedImageData.imageBitmap = bitmap;
		// assertSame requires that very Bitmap object, not a copy with equal pixels.
		assertSame(bitmap, ((BitmapDrawable) image(Robolectric.setupActivity(RouteImageDetailActivity.class)).getDrawable()).getBitmap());

		// A new item, so the bitmap set above is gone and the item has neither a resource nor a
		// bitmap.
		VariableStore.selectedImageData = item();
		RouteImageDetailActivity detail = Robolectric.setupActivity(RouteImageDetailActivity.class);
		assertEquals(R.drawable.img_loading_image, shadowOf(image(detail).getDrawable()).getCreatedFromResId());
		// The test also expects a bitmap 80 pixels wide to be stored on the item, so imageBitmap
		// is not null after start even in this case.
		assertEquals(80, VariableStore.selectedImageData.imageBitmap.getWidth());
	}

	private static ImageData item() {
		return new ImageData("7", "Museu", "Rambla", "", "", "", "", 41.55f, 2.11f, ImageData.Orientation.LANDSCAPE, 0, 0);
	}

	private static ImageView image(RouteImageDetailActivity detail) {
		return (ImageView) detail.findViewById(R.id.route_image_detail_activity_imageView);
	}
}
