/*
 * Checks the route screen. From the device fix to an ATM it must draw one blue polyline, taken
 * from the stub directions service, plus one marker with the bank icon. With no fix, or with a
 * failing service, it must open on the ATM with no route. decodesEncodedPolylines feeds
 * GMapV2GetRouteDirection.getDirection a hand-built XML document and checks the decoded points
 * without any network.
 */
package data.gov.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import data.gov.kz.banks.FullMapViewActivity;
import data.gov.kz.contants.Constants;
import data.gov.kz.contants.GMapV2GetRouteDirection;
import data.gov.kz.stubs.StubServers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	@Test
	public void drawsRouteFromDeviceToAtm() throws Exception {
		Device.ready();
		Intent intent = new Intent().putExtra("title", "ВТБ, Сатпаева 30").putExtra("whichOne", "whichVtb")
				.putExtra("latitude", 43.235).putExtra("longitude", 76.919);
		FullMapViewActivity activity = Robolectric.buildActivity(FullMapViewActivity.class, intent).setup().get();
		assertEquals("ВТБ, Сатпаева 30", activity.getActionBar().getTitle());
		final GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.googleFullMap)).getMap();
		// The route is fetched off the main thread, so the test waits until the polyline appears.
		Device.waitFor(() -> map.polylines.size() == 1);

		List<LatLng> points = map.polylines.get(0).points;
		// The first point must match the device fix and the last point the ATM, within 1e-5
		// degrees, the resolution of the encoded format.
		assertEquals(6, points.size());
		assertEquals(Device.LAT, points.get(0).latitude, 1e-5);
		assertEquals(Device.LNG, points.get(0).longitude, 1e-5);
		assertEquals(43.235, points.get(5).latitude, 1e-5);
		assertEquals(76.919, points.get(5).longitude, 1e-5);
		assertEquals(Color.BLUE, map.polylines.get(0).color);
		assertEquals(1, map.markers.size());
		assertEquals(76.919, map.markers.get(0).options.position.longitude, 1e-9);
		assertTrue(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.q_vtb)).getBitmap()
				.sameAs(map.markers.get(0).options.icon.bitmap));

		// The home item finishes the screen.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	private static void assertOpensWithoutRoute(Intent intent) {
		FullMapViewActivity activity = Robolectric.buildActivity(FullMapViewActivity.class, intent).setup().get();
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.googleFullMap)).getMap();
		// Even without a route, the camera is still centered on the ATM.
		assertEquals(43.235, map.target.latitude, 1e-9);
		assertEquals(0, map.polylines.size());
	}

	@Test
	public void opensWithoutRouteWhenNoFixOrNoDirections() throws Exception {
		Device.ready();
		// Runs AsyncTasks inline on the calling thread, so any route attempt ends within setup and
		// the polyline count checked afterwards is final.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Intent intent = new Intent().putExtra("title", "ВТБ").putExtra("whichOne", "whichVtb")
				.putExtra("latitude", 43.235).putExtra("longitude", 76.919);
		// No fix yet.
		LocationManager manager = Device.locationManager();
		// Clearing every provider's last location leaves the route with no start point.
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setLastKnownLocation(provider, null);
		}
		assertOpensWithoutRoute(intent);

		// A fix, but the directions service answers an error.
		Device.ready();
		// getDocument appends "origin=..." directly to the link, so the trailing "?" starts the
		// query. The 503 plain-text body is not XML, parsing throws, and getDocument returns null.
		Constants.directionsLink = StubServers.serve("/", exchange -> StubServers.respond(exchange, 503, "text/plain", "down")) + "?";
		assertOpensWithoutRoute(intent);
	}

	@Test
	public void decodesEncodedPolylines() throws Exception {
		String xml = "<DirectionsResponse><status>OK</status><route><leg>"
				+ "<step><polyline><points>_p~iF~ps|U_ulLnnqC_mqNvxq`@</points></polyline></step>"
				+ "<step><polyline><points>??_ibE_ibE</points></polyline></step>"
				+ "</leg></route></DirectionsResponse>";
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// decodePoly restarts lat and lng at zero for each step, so each step's points are
		// absolute, and the expected list is both steps' points in order.
		List<LatLng> points = new GMapV2GetRouteDirection().getDirection(document);
		double[][] expected = { { 38.5, -120.2 }, { 40.7, -120.95 }, { 43.252, -126.453 }, { 0, 0 }, { 1, 1 } };
		assertEquals(expected.length, points.size());
		for (int i = 0; i < expected.length; i++) {
			// Each coordinate is a whole number of 1e-5 degrees divided by 1E5, so a 1e-9
			// tolerance is enough.
			assertEquals(expected[i][0], points.get(i).latitude, 1e-9);
			assertEquals(expected[i][1], points.get(i).longitude, 1e-9);
		}
	}
}
