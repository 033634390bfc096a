package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellezo.sabadellclic.other.VariableStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/** Starts the activity that the manifest names as the launcher, as the launcher would. */
	static MenuActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bellezo.sabadellclic");
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void menuShowsOneRowPerRouteAndEachChoiceOpensTheRouteList() {
		MenuActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.menu_activity_listView);

		assertEquals(2, list.getChildCount());
		String[][] routes = {{"Ruta del Centre", "Places i carrers del centre"}, {"Ruta del Vapor", "Les fàbriques tèxtils"}};
		int[] images = {R.drawable.img_route_1, R.drawable.img_route_2};
		for (int i = 0; i < 2; i++) {
			assertEquals(routes[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.menu_activity_listview_row_title_textView)).getText().toString());
			assertEquals(routes[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.menu_activity_listview_row_subtitle_textView)).getText().toString());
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
