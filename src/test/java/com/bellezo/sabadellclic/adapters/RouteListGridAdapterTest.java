package com.bellezo.sabadellclic.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.bellezo.sabadellclic.AppDriver;
import com.bellezo.sabadellclic.R;
import com.bellezo.sabadellclic.data.ImageData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteListGridAdapterTest {

	@Test
	public void thumbnailComesFromResourceThenBitmapThenUrlElseThePlaceholder() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		List<ImageData> items = new ArrayList<ImageData>();
		items.add(new ImageData("1", "", "", "", "", "", "", 0, 0, ImageData.Orientation.LANDSCAPE, R.drawable.img_route_thumb_1_1, 0));
		items.add(new ImageData("2", "", "", "", "", "", "", 0, 0, ImageData.Orientation.LANDSCAPE, bitmap, 0));
		items.add(new ImageData("3", "", "", "", "", "", "", 0, 0, ImageData.Orientation.LANDSCAPE, "http://www.panoramio.com/none.jpg", "http://www.panoramio.com/none.jpg"));
		items.add(new ImageData("4", "", "", "", "", "", "", 0, 0, ImageData.Orientation.LANDSCAPE, 0, 0));
		RouteListGridAdapter adapter = new RouteListGridAdapter(RuntimeEnvironment.getApplication(), items);

		assertEquals(R.drawable.img_route_thumb_1_1, shadowOf(thumbnail(adapter, 0)).getCreatedFromResId());
		assertSame(bitmap, ((BitmapDrawable) thumbnail(adapter, 1)).getBitmap());
		// While the download runs, the cell shows the placeholder and the item's
		// isThumbDownloading flag is set.
		assertEquals(R.drawable.img_loading_image, shadowOf(thumbnail(adapter, 2)).getCreatedFromResId());
		assertTrue(items.get(2).isThumbDownloading);
		// With no resource, bitmap or URL, the placeholder stays.
		assertEquals(R.drawable.img_loading_image, shadowOf(thumbnail(adapter, 3)).getCreatedFromResId());
	}

	@Test
	public void failedThumbnailDownloadLeavesThePlaceholderAndIsTriedAgainOnlyOnTheNextRebind() throws Exception {
		List<ImageData> items = new ArrayList<ImageData>();
		items.add(new ImageData("9", "", "", "", "", "", "", 0, 0, ImageData.Orientation.LANDSCAPE, "http://mw2.google.com/mw-panoramio/photos/small/9.jpg", "http://mw2.google.com/mw-panoramio/photos/medium/9.jpg"));
		RouteListGridAdapter adapter = new RouteListGridAdapter(RuntimeEnvironment.getApplication(), items);
		AtomicInteger requests = new AtomicInteger();
		// Binding port 80 fails with a BindException if anything else, such as the photo services
		// server, already holds it.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		failing.createContext("/", exchange -> {
			requests.incrementAndGet();
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		failing.start();
		try {
			Activity screen = Robolectric.setupActivity(Activity.class);
			GridView grid = new GridView(screen);
			screen.setContentView(grid);
			grid.setAdapter(adapter);
			// The download has ended once the server has seen a request and the flag is cleared
			// again.
			AppDriver.await(() -> requests.get() > 0 && !items.get(0).isThumbDownloading);
			long settled = System.currentTimeMillis() + 500;
			// Half a second more gives any retry time to arrive before the count is checked.
			AppDriver.await(() -> System.currentTimeMillis() > settled);
			assertEquals(1, requests.get());
			assertNull(items.get(0).thumbBitmap);
			assertEquals(R.drawable.img_loading_image, shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.route_list_grid_adapter_item_imageView)).getDrawable()).getCreatedFromResId());

			// Rebinding runs getView again, which is expected to start exactly one new download.
			adapter.notifyDataSetChanged();
			AppDriver.await(() -> requests.get() == 2);
		} finally {
			// Stopping in finally frees port 80 even when an assertion fails.
			failing.stop(0);
		}
	}

	/**
	 * A null convertView makes getView inflate a new cell on each call.
	 */
	static Drawable thumbnail(RouteListGridAdapter adapter, int position) {
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		return ((ImageView) adapter.getView(position, null, grid).findViewById(R.id.route_list_grid_adapter_item_imageView)).getDrawable();
	}
}
