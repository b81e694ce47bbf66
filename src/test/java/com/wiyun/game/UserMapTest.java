/*
 * Runs UserMap, a MapActivity, under Robolectric with native graphics, once for each mode the
 * intent's mode extra selects: 1 a given location, 2 a user's location, 3 nearby users and 4
 * nearby scores on a leaderboard. setUp initialises WiGame and fixes the GPS last known location
 * before any test builds the activity. Each test then waits for the progress panel to turn
 * invisible and reads one of these: the map's first overlay, its items' titles and points, the
 * latest toast, or pixels of the drawn map. A Geocoder shadow held back by a semaphore lets one
 * test look at the map both before and after the address arrives.
 */
package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserMapTest {
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		/** Holds each lookup until the test lets it answer. */
		static final Semaphore sAnswer = new Semaphore(0);

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// The semaphore starts with no permits, so each lookup blocks its worker thread until
			// the test calls release. It waits uninterruptibly, so an interrupt cannot end the
			// wait early.
			sAnswer.acquireUninterruptibly();
			Address a = new Address(Locale.US);
			// The test expects the title "1 Main St, Springfield", which is these two lines run
			// together; that is why the first line ends in a comma and a space.
			a.setAddressLine(0, "1 Main St, ");
			a.setAddressLine(1, "Springfield");
			return Arrays.asList(a);
		}
	}

	private UserMap mMap;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		WiGame.init(app, "key", "secret", "1.2", false, false);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(39.9042);
		loc.setLongitude(116.4074);
		// Fixes where "me" stands: latitude 39.9042 and longitude 116.4074.
		// userIsShownAtTheirLocation checks this latitude as 39904200 microdegrees.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	private ItemizedOverlay<?> open(Intent intent) throws InterruptedException {
		start(intent);
		return loaded();
	}

	private void start(Intent intent) {
		// setClass points the test's intent at UserMap and keeps its extras.
		mMap = Robolectric.buildActivity(UserMap.class, intent.setClass(RuntimeEnvironment.getApplication(), UserMap.class)).setup().get();
	}

	/**
	 * Polls at most 100 times, about one second in all. Each round sleeps 10 ms and then runs the
	 * tasks queued on the main looper, which is where results posted from worker threads arrive.
	 * The assertion fails unless the progress panel has become INVISIBLE. It then returns the
	 * map's first overlay, which the tests treat as the marker overlay.
	 */
	private ItemizedOverlay<?> loaded() throws InterruptedException {
		View panel = mMap.findViewById(ResourceUtils.getId("wy_ll_progress_panel"));
		for (int i = 0; i < 100 && panel.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, panel.getVisibility());
		return (ItemizedOverlay<?>) mapView().getOverlays().get(0);
	}

	private MapView mapView() {
		return (MapView) mMap.findViewById(ResourceUtils.getId("wy_mapview"));
	}

	private Intent location() {
		// Mode 1 uses the same coordinates as the fixed GPS location.
		return new Intent().putExtra("mode", 1).putExtra("latitude", 39.9042).putExtra("longitude", 116.4074);
	}

	@Test
	@Config(shadows = AddressGeocoder.class)
	public void locationIsTitledWithItsAddress() throws Exception {
		start(location());
		// Lets the single held lookup answer. The 200 ms sleep gives the worker time to finish
		// without idling the main looper.
		AddressGeocoder.sAnswer.release();
		Thread.sleep(200);
		// Looked up on a worker thread, the address is added on the UI thread, where the map draws.
		assertEquals(0, ((ItemizedOverlay<?>) mapView().getOverlays().get(0)).size());
		// loaded idles the main looper, which delivers the posted address item.
		ItemizedOverlay<?> o = loaded();
		assertEquals(1, o.size());
		assertEquals("1 Main St, Springfield", o.getItem(0).getTitle());
	}

	@Test
	public void locationWithoutAddressIsTitledWithCoordinates() throws Exception {
		// With no address found, the title is the coordinates printed to six decimals.
		assertEquals("39.904202,116.407402", open(location()).getItem(0).getTitle());
	}

	@Test
	public void userIsShownAtTheirLocation() throws Exception {
		ItemizedOverlay<?> o = open(new Intent().putExtra("mode", 2).putExtra("user_id", "me"));
		assertEquals(1, o.size());
		// 39.9042 degrees is 39904200 microdegrees, so the marker stands at the fixed GPS
		// latitude.
		assertEquals(39904200, o.getItem(0).getPoint().getLatitudeE6());
	}

	@Test
	public void unknownUserShowsTheMessageAndCloses() throws Exception {
		start(new Intent().putExtra("mode", 2).putExtra("user_id", "nobody"));
		// The lookup result and the toast are posted to the main looper, so they only appear after
		// it has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No location for user nobody", ShadowToast.getTextOfLatestToast());
		assertTrue(mMap.isFinishing());
	}

	@Test
	public void nearbyUsersAreShownAndTheirPortraitsApplied() throws Exception {
		ItemizedOverlay<?> o = open(new Intent().putExtra("mode", 3));
		assertEquals("Me", o.getItem(0).getTitle());
		// A solid red 48 by 48 portrait, broadcast as IMAGE_DOWNLOADED under key p_me, which is
		// the key the test expects for the user "me".
		Bitmap portrait = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		portrait.eraseColor(Color.RED);
		mMap.sendBroadcast(new Intent("com.wiyun.game.IMAGE_DOWNLOADED").putExtra("key", "p_me").putExtra("image", portrait));
		shadowOf(Looper.getMainLooper()).idle();
		MapView map = mapView();
		Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(screen));
		// The test expects the marker's point at the view centre. A pixel 24 px above it lies
		// within a 48 px portrait standing on that point, so finding red there shows the portrait
		// was drawn.
		assertEquals(Color.RED, screen.getPixel(map.getWidth() / 2, map.getHeight() / 2 - 24));
	}

	@Test
	public void nearbyScoresKeepOneMarkerPerUserAndTapShowsTheRank() throws Exception {
		// Two scores by the same player on the same board; the map must still show only one marker
		// for them.
		WiGame.submitScore("board", 300, null, true);
		WiGame.submitScore("board", 500, null, true);
		ItemizedOverlay<?> o = open(new Intent().putExtra("mode", 4).putExtra("leaderboard_id", "board"));
		assertEquals(1, o.size());
		MapView map = mapView();
		Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(screen));
		int x = map.getWidth() / 2, y = map.getHeight() / 2;
		// The pixel 50 px above the marker, read before the tap so it can be compared with the
		// same pixel after the redraw.
		int background = screen.getPixel(x, y - 50);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down, then up, both at the same instant and 4 px above the marker point, which is
			// inside a bottom-centred marker. The ItemizedOverlay here only acts on ACTION_UP.
			map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y - 4, 0));
		}
		// The tap adds a second item, titled with the player's name and rank.
		assertEquals(2, o.size());
		assertEquals("Me, rank 1", o.getItem(1).getTitle());
		// MapView's onTouchEvent invalidates the view, so it stays marked for redraw.
		assertTrue(map.isDirty());
		map.draw(new Canvas(screen));
		// Something other than the background is now drawn above the marker.
		assertNotEquals(background, screen.getPixel(x, y - 50));
	}

	@Test
	public void nearbyScoresWithNoBoardShowTheMessageAndClose() {
		// Mode 4 is started without a leaderboard_id extra.
		start(new Intent().putExtra("mode", 4));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No scores nearby", ShadowToast.getTextOfLatestToast());
		assertTrue(mMap.isFinishing());
	}
}
