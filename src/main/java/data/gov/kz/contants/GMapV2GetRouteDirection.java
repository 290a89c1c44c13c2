package data.gov.kz.contants;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gets a route from the directions web service (Constants.directionsLink) as XML, and turns it
 * into the route's points.
 */
public class GMapV2GetRouteDirection {

	/**
	 * The directions from one point to another by mode ("driving", "walking"), parsed; null when
	 * the service can't be read.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = Constants.directionsLink + "origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude + "&mode=" + mode;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			InputStream in = response.getEntity().getContent();
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(in);
		} catch (Exception e) {
			Log.e("GMapV2GetRouteDirection", "directions not read", e);
		}
		return null;
	}

	/**
	 * The route's points in order: each step's encoded polyline, decoded.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element polyline = (Element) ((Element) steps.item(i)).getElementsByTagName("polyline").item(0);
			String encoded = polyline.getElementsByTagName("points").item(0).getTextContent();
			points.addAll(decodePoly(encoded));
		}
		return points;
	}

	/**
	 * Decodes the encoded polyline format: each value is the difference from the previous one, in
	 * 1e-5 degrees, zigzag-signed and written 5 bits a character from '?' on.
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
