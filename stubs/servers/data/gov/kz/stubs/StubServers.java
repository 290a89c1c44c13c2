/*
 * Replacements, on this machine's loopback, for the two servers that the app calls and that can't
 * be had here; tests and the start run them in their own JVM.
 * - The open-data API (Constants.link): GET <base><dataset>?source=<URL-encoded {size:N}> answers a
 *   JSON array of at most N rows of that dataset, read from <dataset>.json in the folder it is
 *   given (stubs/opendata holds made-up ATMs); an unknown dataset is a 404.
 * - The directions web service (Constants.directionsLink): origin=lat,lng&destination=lat,lng
 *   answers a DirectionsResponse in the service's XML format, with one route of a few straight
 *   steps from the origin to the destination, each step's polyline in the encoded polyline format.
 */
package data.gov.kz.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServers {
	static final int STEPS = 3;

	/** Serves the datasets of the folder; returns the base address for Constants.link. */
	public static String startOpenData(final File folder) throws IOException {
		return serve("/api/v2/", exchange -> {
			String dataset = exchange.getRequestURI().getPath().substring("/api/v2/".length());
			File file = new File(folder, dataset + ".json");
			if (!dataset.matches("\\w+") || !file.isFile()) {
				respond(exchange, 404, "text/plain", "no such dataset: " + dataset);
				return;
			}
			try {
				JSONArray rows = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				String source = query(exchange).get("source");
				int size = source == null ? rows.length() : new JSONObject(source).getInt("size");
				JSONArray answer = new JSONArray();
				for (int i = 0; i < Math.min(size, rows.length()); i++) {
					answer.put(rows.get(i));
				}
				respond(exchange, 200, "application/json", answer.toString());
			} catch (Exception e) {
				respond(exchange, 400, "text/plain", e.toString());
			}
		});
	}

	/** Serves directions; returns the address for Constants.directionsLink. */
	public static String startDirections() throws IOException {
		return serve("/directions/xml", exchange -> {
			try {
				Map<String, String> query = query(exchange);
				double[] from = latLng(query.get("origin"));
				double[] to = latLng(query.get("destination"));
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
						+ "<DirectionsResponse><status>OK</status><route><leg>");
				for (int i = 0; i < STEPS; i++) {
					double[] start = between(from, to, i), end = between(from, to, i + 1);
					xml.append("<step>").append(location("start_location", start))
							.append(location("end_location", end)).append("<polyline><points>")
							.append(encode(start, end)).append("</points></polyline></step>");
				}
				respond(exchange, 200, "text/xml", xml.append("</leg></route></DirectionsResponse>").toString());
			} catch (Exception e) {
				respond(exchange, 400, "text/plain", e.toString());
			}
		}) + "?";
	}

	/** Starts a server on loopback that hands the path's requests to the handler; returns its address. */
	public static String serve(String path, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(path, handler);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return query;
	}

	private static double[] latLng(String value) {
		String[] parts = value.split(",");
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
	}

	/** The point at step i of STEPS on the straight line from one point to the other. */
	private static double[] between(double[] from, double[] to, int i) {
		double t = i / (double) STEPS;
		return new double[] { from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t };
	}

	private static String location(String tag, double[] point) {
		return "<" + tag + "><lat>" + point[0] + "</lat><lng>" + point[1] + "</lng></" + tag + ">";
	}

	/** The encoded polyline format: differences in 1e-5 degrees, zigzag-signed, 5 bits a character. */
	private static String encode(double[]... points) {
		StringBuilder encoded = new StringBuilder();
		long previousLat = 0, previousLng = 0;
		for (double[] point : points) {
			long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
			for (long delta : new long[] { lat - previousLat, lng - previousLng }) {
				long value = delta < 0 ? ~(delta << 1) : delta << 1;
				while (value >= 0x20) {
					encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
					value >>= 5;
				}
				encoded.append((char) (value + 63));
			}
			previousLat = lat;
			previousLng = lng;
		}
		return encoded.toString();
	}

	public static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
