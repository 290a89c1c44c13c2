/*
 * Shows a full-screen map for one point passed in the intent as a title, a bank key, a latitude
 * and a longitude, with zoom, compass and my-location controls. initMap stores the device's last
 * known location as fromPosition and the point as toPosition. addMarkers then starts GetRouteTask,
 * which fetches a driving-route document through GMapV2GetRouteDirection off the UI thread. On
 * success the task draws the route as a blue line and places the bank's marker at the destination.
 * The static fields written in onCreate and initMap are what the task reads later, and the
 * activity finishes itself whenever it stops.
 */
package data.gov.kz.banks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import data.gov.kz.R;
import data.gov.kz.contants.GMapV2GetRouteDirection;

import java.util.ArrayList;

import org.w3c.dom.Document;

@SuppressLint("NewApi")
public class FullMapViewActivity extends FragmentActivity implements LocationSource.OnLocationChangedListener {
	
	/**
	 * These static fields are shared with the background task and with the static helper, and each
	 * onCreate overwrites them.
	 */
	public static GoogleMap googlemap;
	public static double latitude, longitude;
	public static String title;
	public static Context context;
	public static String whichOne;
	public static Bitmap iconMap;
	public static GMapV2GetRouteDirection v2GetRouteDirection;
	public static Document document;
	public static LatLng fromPosition;
	public static LatLng toPosition;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_full_map_view);
		context = this;
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#212744")));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		
		Intent intent = getIntent();
		// The "title" extra is required: if it is missing, getString returns null and toString
		// throws.
		title = intent.getExtras().getString("title").toString();
		getActionBar().setTitle(title);
		whichOne = intent.getExtras().getString("whichOne");
		latitude = intent.getExtras().getDouble("latitude");
		longitude = intent.getExtras().getDouble("longitude");
		
        // initMap must run first, because it sets v2GetRouteDirection, fromPosition and
        // toPosition, which the route task started by addMarkers reads.
        initMap();
        
        addMarkers();
        
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		 
		MenuInflater inflater = getMenuInflater();
		// Adds the items from the full_map_view menu resource; any item other than home goes to
		// the superclass.
		inflater.inflate(R.menu.full_map_view, menu);

		return true;
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;

	}
	
	
	
	public void initMap() {
		v2GetRouteDirection = new GMapV2GetRouteDirection();
		// initiating google map
		SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager()
			.findFragmentById(R.id.googleFullMap);
		googlemap = mf.getMap();
		
		
		googlemap.setMyLocationEnabled(true);
		
		googlemap.getUiSettings().setZoomControlsEnabled(true);
		googlemap.getUiSettings().setCompassEnabled(true);
		googlemap.getUiSettings().setMyLocationButtonEnabled(true);
		googlemap.getUiSettings().setAllGesturesEnabled(true);
		googlemap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		LatLng latlng = new LatLng(latitude, longitude);
		
		CameraUpdate center = CameraUpdateFactory.newLatLng(latlng);
		
		
		// Level 15 matches the zoom used on the detail screen.
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
		
		googlemap.moveCamera(center);
		googlemap.animateCamera(zoom);
		
		googlemap.setMyLocationEnabled(true);
		
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// Passing true limits the choice to providers that are currently enabled; with none
		// enabled there is no provider, and no fix.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		
		// getLastKnownLocation returns a cached fix, which may be old or null; no fresh location
		// is requested here.
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		
		// Without a fix there is no fromPosition, and no route is asked for.
		fromPosition = null;
		if (location!=null)
		{
			onLocationChanged(location);
			
			fromPosition = new LatLng(location.getLatitude(), location.getLongitude());
		}
		
        // The route's destination is the same point the camera was centred on.
        toPosition = new LatLng(latitude, longitude);
	}



	 @Override
	public void onLocationChanged(Location location) {
		
	}
	
	/**
	 * adding markers on map
	 */
	private void addMarkers() {
		
		// Stored in a static field so that onPostExecute can build the destination marker from it
		// later.
		iconMap = helpMeWithBitmap();
		
        // Marker taps are consumed and do nothing, so tapping the destination marker opens no info
        // window.
        googlemap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				return true;
			}
		});
        // Started with no arguments; doInBackground ignores its parameters and reads the static
        // fields instead.
        GetRouteTask getRoute = new GetRouteTask();
        getRoute.execute();
    }
    
    
	/**
	 * loads the driving route from the current location to the selected point
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> {

		/**
		 * onPostExecute tests this field, not its result argument. Both hold "Success" once
		 * doInBackground has read the route.
		 */
		String response = "";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... urls) {
			//Get All Route values
			// None without the device's location, or when the service can't be read.
			document = fromPosition == null ? null : v2GetRouteDirection.getDocument(fromPosition, toPosition, "driving");
			// A null document leaves response empty, and onPostExecute then draws nothing.
			if (document != null) {
				response = "Success";
			}
              return response;
                
			
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on every result, so a failed lookup leaves the map without any marker or line.
			googlemap.clear();
			if (response.equalsIgnoreCase("Success")) {
                
					ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
					PolylineOptions rectLine = new PolylineOptions().width(10).color(Color.BLUE);
                
					for (int i = 0; i < directionPoint.size(); i++) {
						rectLine.add(directionPoint.get(i));
					}
					googlemap.addPolyline(rectLine);
                
					// The destination marker is added only after a successful route, on top of the
					// drawn line.
					googlemap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(iconMap))
                    .position(toPosition)
                    .draggable(true));
			}
		}
	}

	
	/**
	 * Uses the same key-to-icon mapping as the detail screen: null for an unknown key, and an
	 * exception if whichOne is null.
	 */
	public static Bitmap helpMeWithBitmap() {
		Bitmap btm = null;
		if (whichOne.equals("whichCcredit")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.q_ccredit)).getBitmap();
		} else if (whichOne.equals("whichVtb")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.q_vtb)).getBitmap();
		} else if (whichOne.equals("whichHalyk")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.q_halyk)).getBitmap();
		} else if (whichOne.equals("whichNurbank")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.q_nurbank)).getBitmap();
		}
		return btm;
	}
	
	@Override
	protected void onStop() {
    	super.onStop();
    	// Finishing on every stop means that returning to the app never restores this map; it is
    	// rebuilt only from a new intent.
    	finish();
    }


}
