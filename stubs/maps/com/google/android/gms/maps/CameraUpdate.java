/*
 * Stand-in for the Google Maps Android API (a renderer and a service that is not served here):
 * only the members that the app calls. It draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A new centre or a new zoom; the other stays as it is. */
public class CameraUpdate {
	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
