/*
 * Stand-in for the Google Maps Android API (a renderer and a service that is not served here):
 * only the members that the app calls. It draws nothing.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
