/*
 * Reads the route file data_routes in Catalan through RoutesJSONData and pins its fallbacks. A
 * route or image index past the data, a language without that text, or a file that does not exist
 * gives an empty string, zero or portrait.
 */
package com.bellezo.sabadellclic.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoutesJSONDataTest {

	/**
	 * JUnit builds a new test instance for each method, so the setLang call in one test does not
	 * carry over to the other.
	 */
	private final RoutesJSONData data = new RoutesJSONData(RuntimeEnvironment.getApplication(), "ca", "data_routes");

	@Test
	public void missingIndexLanguageOrFileGivesTheDefaults() {
		assertEquals("", data.getRouteTitle(2));
		assertEquals(0, data.countRouteImages(2));
		assertEquals("", data.getImageSponsor(0, 2));

		data.setLang("es");
		assertEquals("", data.getRouteTitle(0));
		assertEquals("", data.getImageDescription(0, 0));
		assertEquals("1", data.getImageUid(0, 0));

		assertEquals(0, new RoutesJSONData(RuntimeEnvironment.getApplication(), "ca", "no_such_routes").countRoutes());
	}

	@Test
	public void onlyLandscapeIsLandscapeAndAMissingImageIsPortrait() {
		assertEquals(ImageData.Orientation.LANDSCAPE, data.getImageOrientation(0, 0));
		assertEquals(ImageData.Orientation.PORTRAIT, data.getImageOrientation(0, 1));
		assertEquals(ImageData.Orientation.PORTRAIT, data.getImageOrientation(0, 2));
	}
}
