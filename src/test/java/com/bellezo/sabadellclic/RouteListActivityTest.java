/*
 * Opens local route 1 and checks that RouteListActivity shows that route's title and description
 * and fills the grid with one cell per image, each with its thumbnail resource, sponsor and
 * description. The expected strings are those of route 1's data, so they change whenever that data
 * changes.
 */
package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteListActivityTest {

	@Test
	public void localRouteShowsItsTextAndAGridOfItsImages() {
		RouteListActivity routeList = AppDriver.openLocalRoute(1);

		assertEquals("Ruta del Vapor", AppDriver.text(routeList.getWindow().getDecorView(), R.id.route_list_activity_route_title_textView));
		assertEquals("Les antigues fàbriques i xemeneies de la ciutat.", AppDriver.text(routeList.getWindow().getDecorView(), R.id.route_list_activity_route_description_textView));
		GridView grid = (GridView) routeList.findViewById(R.id.route_list_activity_gridView);
		// GridView counts only the cells it has laid out, so both of this route's images must fit
		// on screen.
		assertEquals(2, grid.getChildCount());
		View item = grid.getChildAt(1);
		assertEquals(R.drawable.img_route_thumb_2_2, shadowOf(((ImageView) item.findViewById(R.id.route_list_grid_adapter_item_imageView)).getDrawable()).getCreatedFromResId());
		assertEquals("Fundació", AppDriver.text(item, R.id.route_list_grid_adapter_item_sponsor_textView));
		assertEquals("Xemeneia de Can Marcet", AppDriver.text(item, R.id.route_list_grid_adapter_item_description_textView));
	}
}
