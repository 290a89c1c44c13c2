/*
 * Every test starts from the Halyk list loaded through BanksActivityTest.open, so
 * BanksActivity.catNamePathArr holds the four ATMs that the details and map screens read. The
 * details tests check the fields, the camera and the single marker, and that both a map tap and a
 * marker tap open the route screen. One of them holds back the background read until the screen is
 * up. The map tests check all four markers, the info panel a marker opens with its tap and swipe,
 * and the region button that keeps only the markers inside the camera's view.
 */
package data.gov.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import data.gov.kz.banks.BankomatyMapView;
import data.gov.kz.banks.BanksActivity;
import data.gov.kz.banks.BanksBankomatById;
import data.gov.kz.banks.CategoryPOJO;
import data.gov.kz.banks.FullMapViewActivity;
import data.gov.kz.main.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ATM details and the map of all ATMs, on the halyk list: Алматы 0, 2; Астана 1, 3. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	@Before
	public void setUp() throws Exception {
		Device.ready();
		Robolectric.buildActivity(MainActivity.class).setup();
		BanksActivityTest.open("fromHalyk", "at_halyk");
	}

	private static Bitmap icon(Activity activity, int id) {
		// Turns the drawable resource into a bitmap so that marker icons can be compared pixel by
		// pixel with sameAs.
		return ((BitmapDrawable) activity.getResources().getDrawable(id)).getBitmap();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A map tap and a marker tap must each start the route screen with the title, whichOne and
	 * coordinates of ATM index 2.
	 */
	private static void assertOpensRoute(Activity activity) {
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullMapViewActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("Халык, аэропорт", route.getStringExtra("title"));
		assertEquals("whichHalyk", route.getStringExtra("whichOne"));
		assertEquals(43.3521, route.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(77.0405, route.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void detailsShowAtmOnMapAndOpenRoute() throws Exception {
		// Index 2 is the Almaty airport ATM in catNamePathArr.
		Intent intent = new Intent().putExtra("whichOne", "whichHalyk").putExtra("index", 2);
		final BanksBankomatById activity = Robolectric.buildActivity(BanksBankomatById.class, intent).setup().get();
		// The fields are filled from a background thread, so the test waits for the city line to
		// appear.
		Device.waitFor(() -> text(activity, R.id.addressTvId).length() > 0);
		assertEquals("Халык, аэропорт", text(activity, R.id.nameOfZavedTvId));
		assertEquals("Халык банк", text(activity, R.id.nameOfBankTvId));
		assertEquals("Город: Алматы", text(activity, R.id.addressTvId));

		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMap();
		assertEquals(43.3521, map.target.latitude, 1e-9);
		assertEquals(77.0405, map.target.longitude, 1e-9);
		// The details map zooms to 15 on the one ATM, closer than the 10 used by the map of all
		// ATMs.
		assertEquals(15, map.zoom, 0);
		assertEquals(1, map.markers.size());
		Marker marker = map.markers.get(0);
		assertEquals(43.3521, marker.options.position.latitude, 1e-9);
		assertTrue(icon(activity, R.drawable.q_halyk).sameAs(marker.options.icon.bitmap));

		// Any point on the map, not just the ATM, opens the route.
		map.onMapClickListener.onMapClick(new LatLng(43, 77));
		assertOpensRoute(activity);
		// Returning true tells the maps library that the marker click is consumed, so its default
		// marker handling does not run.
		assertTrue(map.onMarkerClickListener.onMarkerClick(marker));
		assertOpensRoute(activity);
	}

	@Test
	public void detailsAreFilledInOnceTheScreenShows() throws Exception {
		// The background thread reads the ATM only after the screen is up, as on a slow device.
		final Thread main = Thread.currentThread();
		final CountDownLatch shown = new CountDownLatch(1);
		// Swaps the shared list for a copy whose get blocks any thread other than the main one
		// until the latch opens, so the background read cannot finish before setup returns.
		BanksActivity.catNamePathArr = new ArrayList<CategoryPOJO>(BanksActivity.catNamePathArr) {
			@Override
			public CategoryPOJO get(int index) {
				try {
					// Reads from the main thread pass straight through, so neither the test nor
					// the UI code blocks on the latch and deadlocks.
					if (Thread.currentThread() != main) {
						shown.await();
					}
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return super.get(index);
			}
		};
		Intent intent = new Intent().putExtra("whichOne", "whichHalyk").putExtra("index", 2);
		final BanksBankomatById activity = Robolectric.buildActivity(BanksBankomatById.class, intent).setup().get();
		// The latch is released only after setup, so the details arrive late and must still be
		// shown.
		shown.countDown();
		Device.waitFor(() -> text(activity, R.id.addressTvId).length() > 0);
		assertEquals("Халык банк", text(activity, R.id.nameOfBankTvId));
	}

	private static BankomatyMapView openMap() {
		Intent intent = new Intent().putExtra("type", "fromHalyk").putExtra("whichOne", "whichHalyk");
		return Robolectric.buildActivity(BankomatyMapView.class, intent).setup().get();
	}

	private static GoogleMap map(BankomatyMapView activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void mapShowsAllAtmsAndItsPanelOpensDetails() throws Exception {
		BankomatyMapView activity = openMap();
		GoogleMap map = map(activity);
		// There is one marker per ATM, and the camera starts on the first ATM.
		assertEquals(4, map.markers.size());
		assertEquals(BanksActivity.catNamePathArr.get(0).getLatitude(), map.target.latitude, 1e-9);
		assertEquals(10, map.zoom, 0);
		assertTrue(icon(activity, R.drawable.q_halyk).sameAs(map.markers.get(3).options.icon.bitmap));

		View panel = activity.findViewById(R.id.rl_marker_info);
		assertEquals(View.GONE, panel.getVisibility());
		// Marker 2 is the airport ATM; clicking it shows the hidden panel with that ATM's texts.
		assertTrue(map.onMarkerClickListener.onMarkerClick(map.markers.get(2)));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Халык, аэропорт", text(activity, R.id.nameTvId));
		assertEquals("Халык банк", text(activity, R.id.banknameTvId));
		assertEquals("Город: Алматы", text(activity, R.id.cityTvId));

		View root = activity.getWindow().getDecorView();
		// Touch coordinates need the panel to be laid out, so the test waits for a nonzero height.
		Device.waitFor(() -> panel.getHeight() > 0);
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// The touches go through the decor view, 20 px inside the panel's window position, so they
		// reach the panel as a real finger would.
		Device.touch(root, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
		Device.touch(root, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(BanksBankomatById.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("index", -1));
		assertEquals("whichHalyk", details.getStringExtra("whichOne"));

		// A 280 px downward drag from the same point hides the panel instead of opening the
		// details.
		Device.touch(root, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
		Device.touch(root, MotionEvent.ACTION_MOVE, at[0] + 20, at[1] + 300);
		Device.touch(root, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 300);
		assertEquals(View.GONE, panel.getVisibility());

		Device.tap(activity.findViewById(R.id.back_map));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Each marker's snippet is its index in the list, so the joined snippets list which ATMs are
	 * on the map, in marker order.
	 */
	private static String snippets(GoogleMap map) {
		StringBuilder snippets = new StringBuilder();
		for (Marker marker : map.markers) {
			snippets.append(marker.getSnippet());
		}
		return snippets.toString();
	}

	@Test
	public void regionKeepsOnlyAtmsInView() throws Exception {
		BankomatyMapView activity = openMap();
		GoogleMap map = map(activity);
		// At the starting zoom of 10 over the first ATM, only the two Almaty ATMs, 0 and 2, are in
		// view.
		Device.tap(activity.findViewById(R.id.btnRegion));
		assertEquals("02", snippets(map));

		// Zooming in to 13 narrows the view until only ATM 0 is left.
		map.moveCamera(CameraUpdateFactory.zoomTo(13));
		Device.tap(activity.findViewById(R.id.btnRegion));
		assertEquals("0", snippets(map));

		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.15, 71.425)));
		map.moveCamera(CameraUpdateFactory.zoomTo(11));
		Device.tap(activity.findViewById(R.id.btnRegion));
		// After the camera moves to Астана at zoom 11, only 1 and 3 remain, so markers from
		// earlier presses do not stay on the map.
		assertEquals("13", snippets(map));
	}
}
