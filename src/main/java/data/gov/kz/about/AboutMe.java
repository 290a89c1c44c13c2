/*
 * Shows a fixed contact card in a WebView beside a navigation drawer whose entries open the main
 * screen or the ATM list for one of four banks. onCreate first stores the activity in the static
 * context, then builds the HTML from string resources and sets up the drawer. The drawer toggle is
 * synced in onPostCreate and on configuration changes so the action bar icon matches the drawer's
 * state.
 */
package data.gov.kz.about;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import data.gov.kz.R;
import data.gov.kz.banks.BanksActivity;
import data.gov.kz.contants.Constants;
import data.gov.kz.main.MainActivity;
import data.gov.kz.main.MenuListAdapter;

@SuppressLint("NewApi")
public class AboutMe extends Activity {
	private static WebView mainWv;
	/**
	 * Assigned at the start of onCreate; the HTML and the drawer menu lists read resources through
	 * it, so it must be set before either is built.
	 */
	public static Context context;
	private static String htmlText = "";
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private ActionBarDrawerToggle mDrawerToggle;
	MenuListAdapter menuadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		context=AboutMe.this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3589AE")));
		}
		mainWv=(WebView) findViewById(R.id.mainWvId);
		mainWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Labels come from string resources, so they follow the device language; the bold values
		// are fixed text.
		htmlText = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><body style='background: white;'><p>" +
				"<b>" + context.getString(R.string.mine) + "</b>" + "<br>" +
				context.getString(R.string.addressq) + " <b>" + context.getString(R.string.almaty) + "</b>" + "<br>" +
				context.getString(R.string.university) + " <b>Suleyman Demirel University</b>" + "<br>" +
				context.getString(R.string.contactsq) + " <b>8-700-000-00-00</b>" + "<br>" +
				"Email: <b>contact@example.com</b>" + "</p>";
		// The asset base URL lets relative references in the HTML resolve against the app's assets
		// folder.
		mainWv.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);
		setupDrawerNavigation(savedInstanceState);
	}
	public void setupDrawerNavigation(Bundle savedInstanceState) {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLinear = (LinearLayout) findViewById(R.id.left_drawerq1);
		mDrawerList = (ListView) findViewById(R.id.left_drawer_list);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// The positions of entries in these lists are what the click listener below maps to
		// screens.
		menuadapter = new MenuListAdapter(getApplicationContext(), Constants.getDnMenuList(context), Constants.getDnPhoto(context));
		mDrawerList.setAdapter(menuadapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}
		// Both callbacks rebuild the options menu so its items can change with the drawer's open
		// state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) AboutMe.this.invalidateOptionsMenu();
			}
			public void onDrawerOpened(View drawerView) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) AboutMe.this.invalidateOptionsMenu(); 
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Checks entry 0 and closes the drawer only on a fresh start, not when the activity is
		// recreated.
		if (savedInstanceState == null) selectItem(0);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home icon to open or close the drawer; any other item
		// gets the default handling.
		return mDrawerToggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
	}
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Marks and closes first, then navigates. Positions 1 to 4 open the same ATM screen
			// with bank-specific type and link extras; for example, position 3 sends type
			// fromHalyk and link at_halyk. Any other position only closes the drawer.
			selectItem(position);
			Intent i=null;
			if (position == 0) {
				i = new Intent(getApplicationContext(), MainActivity.class);
			}else if (position == 1) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromCcredit");i.putExtra("link","at_ccredit");
			}else if (position == 2) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromVtb");i.putExtra("link","at_vtb");
			}else if (position == 3) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromHalyk");i.putExtra("link","at_halyk");
			}else if (position == 4) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromNurbank");i.putExtra("link","at_nurbank");
			}
			if (i!=null) {
				// The no-animation flag makes the switch between drawer destinations instant.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}
		}
	}
	private void selectItem(int position) {
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerLinear);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the framework restores state so the drawer indicator matches whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
}
