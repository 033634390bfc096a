package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import photoservices.PhotoServicesStandIn;
import photoservices.PhotoServicesStandIn.Photo;

@RunWith(RobolectricTestRunner.class)
public class OnlinePhotosTest {

	/** Noon UTC on 12 March 2014, in seconds. */
	private static final long MARCH_12 = 1394625600L;

	private PhotoServicesStandIn services;

	private void startServices() throws Exception {
		services = AppDriver.startPhotoServices(
				new Photo(101, "Plaça Major", 41.5480, 2.1080, 800, 600, MARCH_12, "anna", "instasabadell"),
				new Photo(102, "Torre de l'Aigua", 41.5420, 2.1150, 600, 800, MARCH_12, "pere", "instasabadell"),
				new Photo(103, "Sagrada Família", 41.4036, 2.1744, 800, 600, MARCH_12, "joan", "instasabadell"),
				new Photo(104, "Rambla", 41.5460, 2.1100, 800, 600, MARCH_12, "marta", "altres"));
	}

	@After
	public void stopServices() {
		if (services != null) {
			services.stop();
		}
	}

	@Test
	public void panoramioButtonShowsThePhotosInsideSabadellWithTheirThumbnails() throws Exception {
		startServices();
		RouteListActivity routeList = openOnline(R.id.menu_activity_panoramio_button_linearLayout);

		assertEquals("Panoramio a Sabadell", AppDriver.text(routeList.getWindow().getDecorView(), R.id.route_list_activity_route_title_textView));
		GridView grid = awaitThumbnails(routeList, 3);
		assertEquals("Panoramio", AppDriver.text(grid.getChildAt(1), R.id.route_list_grid_adapter_item_sponsor_textView));
		assertSize(180, 240, thumbnail(grid, 1));
	}

	@Test
	public void instagramButtonShowsTheImagesTaggedInsideSabadellWithTheirThumbnails() throws Exception {
		startServices();
		RouteListActivity routeList = openOnline(R.id.menu_activity_instagram_button_linearLayout);

		assertEquals("Instagram a Sabadell", AppDriver.text(routeList.getWindow().getDecorView(), R.id.route_list_activity_route_title_textView));
		GridView grid = awaitThumbnails(routeList, 2);
		assertEquals("Instagram", AppDriver.text(grid.getChildAt(0), R.id.route_list_grid_adapter_item_sponsor_textView));
		assertSize(150, 112, thumbnail(grid, 0));
	}

	@Test
	public void detailOfAnOnlineImageDownloadsItBehindTheWaitingDialog() throws Exception {
		startServices();
		RouteListActivity routeList = openOnline(R.id.menu_activity_instagram_button_linearLayout);
		awaitThumbnails(routeList, 2);

		RouteImageDetailActivity detail = AppDriver.tapItem(routeList, R.id.route_list_activity_gridView, 1, RouteImageDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		assertEquals("12-03-2014 - Torre de l'Aigua", AppDriver.text(screen, R.id.route_image_detail_activity_description_textView));
		assertEquals("pere", AppDriver.text(screen, R.id.route_image_detail_activity_author_textView));
		AppDriver.awaitLoaded();
		assertSize(459, 612, ((ImageView) detail.findViewById(R.id.route_image_detail_activity_imageView)).getDrawable());
	}

	@Test
	public void unreachableServiceOrAnAnswerThatIsNotJsonGivesAnEmptyGrid() throws Exception {
		assertBothGridsEmpty();

		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		broken.createContext("/", exchange -> {
			byte[] page = "<html>Servei no disponible</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		broken.start();
		try {
			assertBothGridsEmpty();
		} finally {
			broken.stop(0);
		}
	}

	private static void assertBothGridsEmpty() {
		for (int button : new int[]{R.id.menu_activity_panoramio_button_linearLayout, R.id.menu_activity_instagram_button_linearLayout}) {
			assertEquals(0, gridOf(openOnline(button)).getAdapter().getCount());
		}
	}

	private static RouteListActivity openOnline(int button) {
		RouteListActivity routeList = AppDriver.tap(AppDriver.launch(), button, RouteListActivity.class);
		AppDriver.awaitLoaded();
		return routeList;
	}

	private static GridView gridOf(RouteListActivity routeList) {
		return (GridView) routeList.findViewById(R.id.route_list_activity_gridView);
	}

	/** Waits until every item on screen shows its downloaded thumbnail. */
	private static GridView awaitThumbnails(RouteListActivity routeList, int count) {
		GridView grid = gridOf(routeList);
		assertEquals(count, grid.getAdapter().getCount());
		AppDriver.await(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (shadowOf(thumbnail(grid, i)).getCreatedFromResId() == R.drawable.img_loading_image) {
					return false;
				}
			}
			return grid.getChildCount() > 0;
		});
		return grid;
	}

	private static Drawable thumbnail(GridView grid, int position) {
		return ((ImageView) grid.getChildAt(position).findViewById(R.id.route_list_grid_adapter_item_imageView)).getDrawable();
	}

	private static void assertSize(int width, int height, Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}
}
