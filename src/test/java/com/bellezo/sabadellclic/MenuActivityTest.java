package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.bellezo.sabadellclic.other.VariableStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void menuShowsOneRowPerRouteAndEachChoiceOpensTheRouteList() {
		MenuActivity activity = AppDriver.launch();
		ListView list = (ListView) activity.findViewById(R.id.menu_activity_listView);

		assertEquals(2, list.getChildCount());
		String[][] routes = {{"Ruta del Centre", "Places i carrers del centre"}, {"Ruta del Vapor", "Les fàbriques tèxtils"}};
		int[] images = {R.drawable.img_route_1, R.drawable.img_route_2};
		for (int i = 0; i < 2; i++) {
			assertEquals(routes[i][0], AppDriver.text(list.getChildAt(i), R.id.menu_activity_listview_row_title_textView));
			assertEquals(routes[i][1], AppDriver.text(list.getChildAt(i), R.id.menu_activity_listview_row_subtitle_textView));
			ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.menu_activity_listview_row_imageView);
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}

		list.performItemClick(list.getChildAt(1), 1, 0);
		assertOpensRouteList(activity, 1);
		activity.findViewById(R.id.menu_activity_panoramio_button_linearLayout).performClick();
		assertOpensRouteList(activity, -1);
		activity.findViewById(R.id.menu_activity_instagram_button_linearLayout).performClick();
		assertOpensRouteList(activity, -2);
	}

	private static void assertOpensRouteList(MenuActivity activity, int routeIndex) {
		assertEquals(routeIndex, VariableStore.selectedRouteIndex);
		assertEquals(RouteListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
