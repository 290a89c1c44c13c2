/*
 * Shows one ATM taken from the list that BanksActivity keeps. onCreate reads a list index and a
 * bank key from the launching intent, then sets the action bar title. It fills three text views
 * with the entry's name, bank and city, and centres a small map on the entry with a marker in that
 * bank's icon. Every piece of state sits in static fields written in onCreate, so initMap,
 * addMarkers and helpMeWithBitmap only work after it has run. A tap on the map or on the marker
 * opens FullMapViewActivity with the entry's title and coordinates and the same bank key.
 */
package data.gov.kz.banks;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import data.gov.kz.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BanksBankomatById extends FragmentActivity {
    
	/**
	 * Holds this activity so that the static helpers and the listeners can reach resources and
	 * start activities.
	 */
	public static Context context;
	public static int index;
	/**
	 * Bank key; helpMeWithBitmap recognises four values and picks an icon from it.
	 */
	public static String whichOne;
	/**
	 * Refers to the same list object as BanksActivity.catNamePathArr; the assignment shares it
	 * rather than copying it.
	 */
	public static ArrayList<CategoryPOJO> catNamePathArr;
	public static TextView nameOfZavedTv;
	public static TextView nameOfBankTv;
	public static TextView addressTv;
	private static GoogleMap googlemap;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_banks_bankomat_by_id);
		
		context = this;

		
		Intent intent = getIntent();
		// The intent must carry extras, and "index" must be a valid position in
		// BanksActivity.catNamePathArr. The action bar title and every later lookup use it.
		index = intent.getExtras().getInt("index");
		whichOne = intent.getExtras().getString("whichOne");
		catNamePathArr = BanksActivity.catNamePathArr;
		
		
		
		// The action bar API exists only from Honeycomb onward; on older devices the screen keeps
		// its default title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3589AE")));
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeButtonEnabled(true);
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayUseLogoEnabled(false);
			bar.setTitle(catNamePathArr.get(index).getAtm());
		}
		
		nameOfZavedTv = (TextView) findViewById(R.id.nameOfZavedTvId);
		nameOfBankTv = (TextView) findViewById(R.id.nameOfBankTvId);
		addressTv = (TextView) findViewById(R.id.addressTvId);

		// initiating google map
		SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.googleMap);
		// googlemap must be assigned here, before initMap and addMarkers use it.
		googlemap = mf.getMap();
		googlemap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		

		// filling the text views with the selected ATM's data
		Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						
						BanksBankomatById.this
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// set the values
										nameOfZavedTv.setText(catNamePathArr.get(index).getAtm());
										nameOfBankTv.setText(catNamePathArr.get(index).getBankname());
										// The city is appended straight after the gorod string,
										// with no separator added here.
										addressTv.setText(context.getString(R.string.gorod)
												+ catNamePathArr.get(index).getCity());
									}
								});
					}
				});
		thread.start();
		
		initMap();

	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;

		switch (item.getItemId()) {
		// The up arrow enabled above behaves like Back and does not navigate to a parent screen.
		case android.R.id.home:
			super.onBackPressed();
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;

	}
	
	/**
	 * Jumps the camera to the entry's coordinates at once, then animates the zoom to level 15. It
	 * registers the map-tap handler and finally adds the marker, so googlemap and the static
	 * fields must already be set.
	 */
	public void initMap() {
		LatLng latlng = new LatLng(catNamePathArr.get(index).getLatitude(), catNamePathArr.get(index).getLongitude());

		CameraUpdate center = CameraUpdateFactory.newLatLng(latlng);
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

		googlemap.moveCamera(center);
		googlemap.animateCamera(zoom);

		// A tap anywhere on the small map opens the full map view without a transition animation.
		googlemap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				Intent i = new Intent(context, FullMapViewActivity.class);
				i.putExtra("title", catNamePathArr.get(index).getAtm());
				i.putExtra("whichOne", whichOne);
				i.putExtra("latitude", catNamePathArr.get(index).getLatitude());
				i.putExtra("longitude", catNamePathArr.get(index).getLongitude());
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(i);
			}
		});
		
		addMarkers();
	}


	 
	 /**
	  * Adds exactly one marker at the entry's position. If whichOne matches none of the four known
	  * keys, the icon bitmap passed here is null.
	  */
	 private static void addMarkers() {


		// creating LatLng
			LatLng pos = new LatLng(catNamePathArr.get(index).getLatitude(), catNamePathArr.get(index).getLongitude());
			
			
			Bitmap icon_mapImg = helpMeWithBitmap();

			// adding marker with the bank's icon
			googlemap.addMarker(
					new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(icon_mapImg))
					.position(pos));
 
        
        // Opens the same full view as a map tap. Returning true consumes the click, so the map
        // skips its default marker handling.
        googlemap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
	        	// Starting new intent
				 
	        	Intent i = new Intent(context, FullMapViewActivity.class);
				i.putExtra("title", catNamePathArr.get(index).getAtm());
				i.putExtra("whichOne", whichOne);
				i.putExtra("latitude", catNamePathArr.get(index).getLatitude());
				i.putExtra("longitude", catNamePathArr.get(index).getLongitude());
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(i);
				return true;
			}
		});
        

    }

	/**
	 * Maps whichOne to a bank drawable and returns null for any other key. whichOne must not be
	 * null, because equals is called on it. Each drawable is cast to BitmapDrawable.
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
	
}
