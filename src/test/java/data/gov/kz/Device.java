package data.gov.kz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import data.gov.kz.contants.Constants;
import data.gov.kz.stubs.StubServers;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests and the start: the stub servers on loopback, the app pointed at them,
 * and a device with a network, GPS on and a location fix.
 */
public class Device {
	public static final double LAT = 43.2383, LNG = 76.9453;
	private static String openData, directions;

	public static void ready() throws Exception {
		if (openData == null) {
			openData = StubServers.startOpenData(new File("stubs/opendata"));
			directions = StubServers.startDirections();
		}
		Constants.link = openData;
		Constants.directionsLink = directions;
		LocationManager manager = locationManager();
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setLastKnownLocation(provider, fix(provider, LAT, LNG));
		}
	}

	public static LocationManager locationManager() {
		Context context = RuntimeEnvironment.getApplication();
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The manifest's launcher intent, as the home screen sends it. */
	public static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("data.gov.kz");
	}

	public static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	public static Location fix(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Taps the view as a finger does: down, up, then the click that the up posts. */
	public static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		touch(view, MotionEvent.ACTION_UP, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the view one touch event at (x, y) in its own coordinates. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
