/*
 * Checks the main and About screens' web pages, and the navigation drawer that Main, the ATM list
 * and About all carry. The main test also follows location updates into MainActivity's static
 * latMyLocation and lngMyLocation, and checks that updates stop after pause. The drawer test taps
 * all six entries on each screen. For each tap it checks the started intent, or that none starts
 * when the entry is the screen already shown.
 */
package data.gov.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import data.gov.kz.about.AboutMe;
import data.gov.kz.banks.BanksActivity;
import data.gov.kz.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Main, About and the drawer that they share with the ATM list. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
	@Before
	public void setUp() throws Exception {
		Device.ready();
	}

	private static String page(Activity activity) {
		// Reads the HTML last handed to the mainWvId WebView through loadDataWithBaseURL, which is
		// how both screens fill their page.
		return shadowOf((WebView) activity.findViewById(R.id.mainWvId)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void mainShowsPortalPageAndFollowsLocation() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		// The page is loaded asynchronously, so the test waits until some data has been loaded
		// before reading it.
		Device.waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.mainWvId)).getLastLoadDataWithBaseURL() != null);
		String html = page(activity);
		assertTrue(html.contains("<h3><strong>" + activity.getString(R.string.mainWvText3) + "</strong></h3>"));
		assertTrue(html.contains(activity.getString(R.string.mainWvText1)));
		assertTrue(html.contains(activity.getString(R.string.mainWvText10)));
		// The first position comes from the last known location that Device.ready set on every
		// provider.
		assertEquals(Device.LAT, MainActivity.latMyLocation, 1e-9);
		assertEquals(Device.LNG, MainActivity.lngMyLocation, 1e-9);

		LocationManager manager = Device.locationManager();
		// A network fix at 51.13, 71.43 must reach the static fields while the screen is resumed.
		shadowOf(manager).simulateLocation(Device.fix(LocationManager.NETWORK_PROVIDER, 51.13, 71.43));
		Device.waitFor(() -> MainActivity.latMyLocation == 51.13);
		assertEquals(71.43, MainActivity.lngMyLocation, 1e-9);

		// After pause, a further fix at 40, 70 must not be applied; waitFor(() -> true) idles the
		// looper once, so any pending update would already have run.
		controller.pause();
		shadowOf(manager).simulateLocation(Device.fix(LocationManager.NETWORK_PROVIDER, 40.0, 70.0));
		Device.waitFor(() -> true);
		assertEquals(51.13, MainActivity.latMyLocation, 1e-9);
	}

	@Test
	public void aboutShowsAuthorPage() {
		AboutMe activity = Robolectric.buildActivity(AboutMe.class).setup().get();
		String html = page(activity);
		assertTrue(html.contains("<b>" + activity.getString(R.string.mine) + "</b>"));
		assertTrue(html.contains(activity.getString(R.string.addressq) + " <b>" + activity.getString(R.string.almaty) + "</b>"));
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		Intent bank = new Intent().putExtra("type", "fromVtb").putExtra("link", "at_vtb");
		Activity[] screens = { Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(BanksActivity.class, bank).setup().get(),
				Robolectric.buildActivity(AboutMe.class).setup().get() };
		// The bank screen loads in the background; waiting until indexArrName is set lets its
		// drawer be exercised only after loading.
		Device.waitFor(() -> BanksActivity.indexArrName != null);
		String[] types = { "fromCcredit", "fromVtb", "fromHalyk", "fromNurbank" };
		String[] links = { "at_ccredit", "at_vtb", "at_halyk", "at_nurbank" };
		int[] icons = { R.drawable.q_home, R.drawable.q_ccredit, R.drawable.q_vtb, R.drawable.q_halyk,
				R.drawable.q_nurbank, R.drawable.user_icon };
		for (Activity screen : screens) {
			ListView list = (ListView) screen.findViewById(R.id.left_drawer_list);
			assertEquals(6, list.getAdapter().getCount());
			// Position 0 is the main screen, positions 1 to 4 are the four banks in types/links
			// order, and position 5 is About.
			for (int position = 0; position < 6; position++) {
				ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.icon);
				assertEquals(icons[position], shadowOf(icon.getDrawable()).getCreatedFromResId());
				list.performItemClick(null, position, position);
				// The tapped entry becomes the checked one, whether or not a screen starts.
				assertEquals(position, list.getCheckedItemPosition());
				Intent started = shadowOf(screen).getNextStartedActivity();
				if (position == 0) {
					// Tapping the entry of the screen already shown starts nothing.
					assertEquals(screen instanceof MainActivity ? null : MainActivity.class.getName(), className(started));
				} else if (position == 5) {
					assertEquals(screen instanceof AboutMe ? null : AboutMe.class.getName(), className(started));
				} else {
					assertEquals(BanksActivity.class.getName(), className(started));
					// Bank entries are offset by one because position 0 is the main screen.
					assertEquals(types[position - 1], started.getStringExtra("type"));
					assertEquals(links[position - 1], started.getStringExtra("link"));
				}
			}
			TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title);
			assertEquals(screen.getString(R.string.ccreditDN), title.getText().toString());
		}
		// The loop has already taken every started intent from the main screen's queue, so none is
		// left.
		assertNull(shadowOf(screens[0]).getNextStartedActivity());
	}

	private static String className(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
