package com.bellezo.sabadellclic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photoservices.PhotoServicesStandIn;

/** Drives the app as a user and the launcher would: starts it, taps, and follows the screens it opens. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the activity that the manifest names as the launcher. */
	static MenuActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bellezo.sabadellclic");
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given one asked for last, which must be of the expected class. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return activity;
	}

	/** Taps a grid or list item, then waits for the screen it opens. */
	static <T extends Activity> T tapItem(Activity from, int listId, int position, Class<T> expected) {
		AdapterView<?> list = (AdapterView<?>) from.findViewById(listId);
		list.performItemClick(list.getChildAt(position), position, 0);
		return follow(from, expected);
	}

	static <T extends Activity> T tap(Activity from, int buttonId, Class<T> expected) {
		from.findViewById(buttonId).performClick();
		return follow(from, expected);
	}

	/** Chooses a local route on the menu and waits until its grid has loaded. */
	static RouteListActivity openLocalRoute(int row) {
		RouteListActivity routeList = tapItem(launch(), R.id.menu_activity_listView, row, RouteListActivity.class);
		awaitLoaded();
		return routeList;
	}

	/** Waits until the waiting dialog shown last has been hidden again. */
	static void awaitLoaded() {
		assertNotNull(ShadowDialog.getLatestDialog());
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Starts the photo services stand-in with the given photos. The JVM, unlike Android, hands back
	 * an image's content as an AWT producer; the host is set to hand back the stream, as Android does.
	 */
	public static PhotoServicesStandIn startPhotoServices(PhotoServicesStandIn.Photo... photos) throws IOException {
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier test of this JVM
		}
		PhotoServicesStandIn services = new PhotoServicesStandIn(Arrays.asList(photos));
		services.start();
		return services;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work and the main looper run until the condition holds, ten seconds at most. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
