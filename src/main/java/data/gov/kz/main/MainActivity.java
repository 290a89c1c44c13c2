/*
 * Runs the home screen, which combines a navigation drawer, an introductory WebView and network
 * location tracking. onCreate stores the activity in the static context and seeds the static
 * latitude and longitude from the last known location. It then wires the drawer, whose entries
 * open BanksActivity with bank-specific extras or AboutMe. Finally it calls init, which runs
 * JSONParse to build HTML into the static htmlText in the background and then load it into the
 * static mainWv. Location updates are requested in onResume and removed in onPause.
 */
package data.gov.kz.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import data.gov.kz.R;
import data.gov.kz.about.AboutMe;
import data.gov.kz.banks.BanksActivity;
import data.gov.kz.contants.Constants;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements LocationListener {

	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private DrawerLayout mDrawerLayout;
	MenuListAdapter menuadapter ;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Set in onCreate and read by JSONParse, by onResume (cast to LocationListener) and by the
	 * Constants calls, so those need onCreate to have run first.
	 */
	public static Context context;
	/**
	 * Static because init runs JSONParse on a separately constructed outer instance.
	 * doInBackground writes it and onPostExecute reads it.
	 */
	private static String htmlText = "";
	/**
	 * Public static and 0.0 until onLocationChanged first runs.
	 */
	public static double lngMyLocation;
	public static double latMyLocation;
	private LocationManager locationManager;
	private String provider;
	/**
	 * Static so the task started from the static init can reach the view created in onCreate.
	 */
	private static WebView mainWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		
		// The action bar exists only from Honeycomb, so it is styled only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#3589AE")));
		}
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With empty Criteria and enabledOnly false, the choice may be a disabled provider.
		// getLastKnownLocation can then return null, which the check below handles.
		provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);
		 if (location != null) {
			    System.out.println("Provider " + provider + " has been selected.");
			      // Seeds the static coordinates at once instead of waiting for the first update.
			      onLocationChanged(location);
			      
			    } 
		
		// Logs "0.0 | 0.0" when no last known location existed.
		Log.d("MainActivity", latMyLocation+" | "+lngMyLocation);
		
		
		mainWv = (WebView) findViewById(R.id.mainWvId);
		mainWv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Order matters here: the drawer setup reads the static context set above, and init's task
		// needs mainWv already assigned.
		setupDrawerNavigation(savedInstanceState);
		init();

	};

	 /**
	  * new MainActivity() exists only to supply an outer instance for the inner JSONParse. The
	  * task touches only static fields, so none of that instance's own fields are used.
	  */
	 public static void init() {
	      new MainActivity().new JSONParse().execute();

	 }
	

	public void setupDrawerNavigation(Bundle savedInstanceState) {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLinear = (LinearLayout) findViewById(R.id.left_drawerq1);
		mDrawerList = (ListView) findViewById(R.id.left_drawer_list);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		
		// Passes both parallel arrays, so list positions 0 to 5 line up with the cases in
		// DrawerItemClickListener.
		menuadapter = new MenuListAdapter(getApplicationContext(), Constants.getDnMenuList(context), Constants.getDnPhoto(context));
		mDrawerList.setAdapter(menuadapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}


		// Ties the drawer to the home icon. Rebuilding the options menu on open and close lets the
		// action bar reflect the drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Checks the home entry only on a fresh start, not when recreating from saved state.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the toggle consume home-icon taps to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			selectItem(position);
			Intent i = null;
			if(position == 0){
			}else if(position == 1){
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromCcredit");
				i.putExtra("link", "at_ccredit");
			}else if(position == 2){
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromVtb");
				i.putExtra("link", "at_vtb");
			}else if(position == 3){
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromHalyk");
				i.putExtra("link", "at_halyk");
			}else if(position == 4){
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromNurbank");
				i.putExtra("link", "at_nurbank");
			}else if(position == 5){
				i = new Intent(getApplicationContext(), AboutMe.class);
			}
			
			if(i != null){
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}
		
		}
	}

	/** Marks the item as checked and closes the drawer */
	private void selectItem(int position) {
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerLinear);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator after state restoration so it matches whether the drawer is
		// open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	  @Override
	  protected void onResume() {
	    super.onResume();
	    // Uses NETWORK_PROVIDER whatever provider was chosen in onCreate. Zero time and distance
	    // thresholds deliver every update. Paired with removeUpdates in onPause.
	    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, (LocationListener) context);
	  }

	  /* Remove the locationlistener updates when Activity is paused */
	  @Override
	  protected void onPause() {
	    super.onPause();
	    locationManager.removeUpdates(this);
	  }
	
	@Override
	public void onLocationChanged(Location location) {
	    // Overwrites both static fields on every fix, so readers always see the latest position.
	    latMyLocation = location.getLatitude();
	    lngMyLocation = location.getLongitude();
	}

	/**
	 * This callback and the two below are required by LocationListener and do nothing.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * Returns null from doInBackground, so the JSONObject result is never used and onPostExecute
	 * ignores its argument.
	 */
	class JSONParse extends AsyncTask<String, String, JSONObject> {
			
	        @Override
	        protected void onPreExecute() {
	        }
	 
	        @Override
	        protected JSONObject doInBackground(String... args) {
	            // Assigning rather than appending resets htmlText, so a repeated init does not
	            // duplicate content.
	            htmlText = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><body style='background: white;'>";
	            
	            htmlText += "<div id='categoryContent'><h3><strong>"+"Data.gov.kz"+"</strong></h3>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText1)+"</p>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText2)+"</p>" +
	            					 "<h3><strong>"+context.getResources().getString(R.string.mainWvText3)+"</strong></h3>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText4)+"</p>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText5)+"</p>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText6)+"</p>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText7)+"</p>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText8)+"</p>" +
	            					 "<h3><strong>"+context.getResources().getString(R.string.mainWvText9)+"</strong></h3>" +
	            					 "<p style='text-align:justify; text-indent:18px;'>"+context.getResources().getString(R.string.mainWvText10) +
	            					 "</p></div></div>";
	            
	            return null;
	         }
	 
	        @Override
	        protected void onPostExecute(JSONObject json) {
	        	// Runs on the UI thread, as WebView requires. The base URL points at the app's
	        	// assets folder, so relative references in the HTML resolve there.
	        	mainWv.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);
	        }
	    }

}
