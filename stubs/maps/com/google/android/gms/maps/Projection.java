/*
 * Stand-in for the Google Maps Android API (a renderer and a service that is not served here):
 * only the members that the app calls. It draws nothing.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator: the world is 256 pixels square at zoom 0 and doubles each zoom level; the camera's
 * centre stands in the middle of the map's view.
 */
public class Projection {
	private final double worldSize, centerX, centerY;
	private final int width, height;

	Projection(LatLng center, float zoom, int width, int height) {
		this.worldSize = 256 * Math.pow(2, zoom);
		this.width = width;
		this.height = height;
		double sin = Math.sin(Math.toRadians(center.latitude));
		centerX = (center.longitude + 180) / 360 * worldSize;
		centerY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public LatLng fromScreenLocation(Point point) {
		double x = centerX + point.x - width / 2.0;
		double y = centerY + point.y - height / 2.0;
		double longitude = x / worldSize * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}
}
