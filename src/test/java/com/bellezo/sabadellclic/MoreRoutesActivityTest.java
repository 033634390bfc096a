package com.bellezo.sabadellclic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreRoutesActivityTest {

	@Test
	public void webButtonViewsThePageAndEmailButtonOffersTheMailApps() {
		MoreRoutesActivity moreRoutes = AppDriver.tap(AppDriver.launch(), R.id.menu_activity_more_routes_button_linearLayout, MoreRoutesActivity.class);

		moreRoutes.findViewById(R.id.more_routes_activity_web_button_linearLayout).performClick();
		Intent web = shadowOf(moreRoutes).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.photo-routes.example/Sabadell.html", web.getDataString());

		moreRoutes.findViewById(R.id.more_routes_activity_email_button_linearLayout).performClick();
		Intent chooser = shadowOf(moreRoutes).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[]{"info@photo-routes.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("App Foto Sabadell", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
