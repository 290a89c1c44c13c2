/*
 * Robolectric tests of the welcome activity, launched from the manifest's launcher intent. Device
 * prepares the host before each test, and launch builds the activity through its whole setup. Each
 * test then checks what the user meets (pager pages, toast, dialog) and which screen is started
 * next. Changes such as Device.offline or a disabled GPS provider must come before launch, since
 * the activity reacts to them during setup.
 */
package data.gov.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import data.gov.kz.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Before
	public void setUp() throws Exception {
		Device.ready();
	}

	/**
	 * Uses the launcher intent rather than a bare one, so the activity starts as the launcher
	 * would start it.
	 */
	private WelcomeActivity launch() {
		return Robolectric.buildActivity(WelcomeActivity.class, Device.launcher()).setup().get();
	}

	@Test
	public void launcherShowsThreePagesAndSkipOpensMain() {
		WelcomeActivity activity = launch();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
		// Moving the indicator also moves the pager; item 2 is the last of the three pages, 0 to
		// 2.
		indicator.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
		// With the host's defaults there is neither a GPS dialog nor a network toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());

		Device.tap(activity.findViewById(R.id.propustitBtId));
		// getNextStartedActivity removes the intent it returns, so the check after performClick
		// sees only the second start.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// A click from the keyboard or an accessibility service comes without the pressed state.
		activity.findViewById(R.id.propustitBtId).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineShowsToastAndStillOpens() {
		Device.offline();
		WelcomeActivity activity = launch();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.checkInternet)));
		assertFalse(activity.isFinishing());
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void gpsOffAsksToTurnItOn() {
		shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		WelcomeActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Device.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(activity.isFinishing());

		// A fresh launch shows a new dialog; its negative button finishes the activity and starts
		// nothing.
		activity = launch();
		Device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
