/*
 * Shows a list of one bank's ATMs, picked by the "type" and "link" extras of the launching intent,
 * and loads the records from a JSON web service on a background task. onCreate reads the extras,
 * sets the title and whichOne, builds the drawer, the buttons and the list, and then init() starts
 * JSONParse. JSONParse appends one CategoryPOJO per record to shared static lists, together with
 * its index, distance and ATM name; onPostExecute turns these into two index orders, one by name
 * and one by distance. Each adapter maps a list position through its index array to a record in
 * catNamePathArr, and the Name and Path buttons swap which adapter the list shows. Nearly all
 * state is static and shared by the activity, the task and the adapters.
 */
package data.gov.kz.banks;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import data.gov.kz.R;
import data.gov.kz.about.AboutMe;
import data.gov.kz.contants.ConnectionDetector;
import data.gov.kz.contants.Constants;
import data.gov.kz.main.MainActivity;
import data.gov.kz.main.MenuListAdapter;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BanksActivity extends Activity {

	/**
	 * type and link come from the intent extras; whichOne is set by helpMyWithTitle and is passed
	 * on to the map and detail screens.
	 */
	public static String type = "", link = "", whichOne = "";

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	/**
	 * Records in the order they arrived; a record's position here is the "index" that the index
	 * arrays store.
	 */
	public static ArrayList<CategoryPOJO> catNamePathArr;

	// Indexes
	public static ArrayList<Integer> indexArrList;
	/**
	 * Permutations of record indexes, sorted by ATM name and by distance; onPostExecute rebuilds
	 * them and both adapters take their row counts from them.
	 */
	public static int[] indexArrName, indexArrDistance;
	public static ArrayList<String> byNameArrList;
	public static String[] byNameArr;
	public static ArrayList<Integer> distanceArrlist;
	/**
	 * After sorting, distanceArr is ascending and lines up entry by entry with indexArrDistance,
	 * so distanceArr[i] is the distance of record indexArrDistance[i].
	 */
	public static int[] distanceArr;

	// Widgets
	public static ListView listviewNamePath;
	public static Context context;
	MenuListAdapter menuadapter;
	public static Button btnName, btnPath, btnMap;

	// JSON
	public static JSONArray dataArr;

	public static ListAdapterName customAdapterName;
	public static ListAdapterPath customAdapterPath;
	public static HttpClient httpClient;
	public static HttpGet httpGet;
	/**
	 * firstTimeCheck stays true until the first load finishes, and it decides whether the progress
	 * dialog shows and whether the adapter is set or only notified; hasmoreItems turns false when
	 * the server returns an empty array.
	 */
	public static boolean firstTimeCheck, hasmoreItems;
	/**
	 * True while the name-ordered adapter is shown; the item click listener uses it to pick which
	 * index array translates a tapped row.
	 */
	public static boolean checkAdapterType;

	public static ImageView footer;
	/**
	 * The size value sent in the request query; onCreate sets it to 100.
	 */
	public static int countQ;
	public static RotateAnimation rotate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccredit);
		// Must be assigned before helpMyWithTitle, the adapters and the task run, since they all
		// read this static context.
		context = this;
		firstTimeCheck = true;
		hasmoreItems = true;
		checkAdapterType = true;
		countQ = 100;

		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());

		// This only warns; the load below still starts without a connection.
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(getApplicationContext(),
					context.getString(R.string.checkInternet),
					Toast.LENGTH_LONG).show();
		}

		// Intent
		Intent intent = getIntent();
		// Both extras must be present; getExtras() has to be non-null, and helpMyWithTitle calls
		// type.equals, so a missing type fails there.
		type = intent.getExtras().getString("type");
		link = intent.getExtras().getString("link");

		// helpMyWithTitle runs only in this branch, so whichOne is set here only from Honeycomb
		// on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();
			bar.setTitle(helpMyWithTitle());
			bar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#3589AE")));
		}
		// The footer is inflated without a parent and is attached to the list in setupListView.
		FrameLayout footerLayout = (FrameLayout) getLayoutInflater().inflate(
				R.layout.footer, null);
		footer = (ImageView) footerLayout.findViewById(R.id.throbber);

		// Pivots at the view's centre and turns once every 600 ms, repeating without end; it only
		// runs through startProgressAnimation.
		rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(600);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);

		btnName = (Button) findViewById(R.id.btnRating);
		btnPath = (Button) findViewById(R.id.btnPath);
		btnMap = (Button) findViewById(R.id.btnMap);

		setupDrawerNavigation(savedInstanceState);

		// Both buttons share one list and one data set; they change only the adapter, the button
		// backgrounds and the flag the item click reads.
		btnName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAdapterType = true;
				btnName.setBackgroundResource(R.drawable.btn_category_rating);
				btnPath.setBackgroundResource(R.drawable.btn_category_path);
				listviewNamePath.setAdapter(customAdapterName);
			}
		});

		btnPath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAdapterType = false;
				btnName.setBackgroundResource(R.drawable.btn_category_rating1);
				btnPath.setBackgroundResource(R.drawable.btn_category_path1);
				listviewNamePath.setAdapter(customAdapterPath);
			}
		});

		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intentMap = new Intent(getApplicationContext(),
						BankomatyMapView.class);
				// The map screen receives the same whichOne and type that identify this bank.
				intentMap.putExtra("whichOne", whichOne);
				intentMap.putExtra("type", type);
				startActivity(intentMap);
			}
		});

		// This must run before the click listener is set, because it assigns listviewNamePath.
		setupListView(footerLayout);
		listviewNamePath.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(context, BanksBankomatById.class);
				// A row position counts in sorted order, and the index array turns it back into a
				// record index; for example, with indexArrName = {2,0,1}, tapping row 0 opens
				// record 2.
				if (checkAdapterType) {
					i.putExtra("whichOne", whichOne);
					i.putExtra("index", indexArrName[position]);

				} else {
					i.putExtra("whichOne", whichOne);
					i.putExtra("index", indexArrDistance[position]);
				}
				startActivity(i);
			}
		});

		// Each onCreate starts with empty lists; JSONParse appends to them, so they must exist
		// before init() runs.
		catNamePathArr = new ArrayList<CategoryPOJO>();
		indexArrList = new ArrayList<Integer>();
		distanceArrlist = new ArrayList<Integer>();
		byNameArrList = new ArrayList<String>();
		init();
	}

	/**
	 * Maps the four known type values to a title string and a whichOne tag; any other value
	 * returns an empty title and leaves whichOne as it was.
	 */
	private String helpMyWithTitle() {
		String returnValue = "";
		if (type.equals("fromCcredit")) {
			returnValue = context.getString(R.string.title_activity_ccredit);
			whichOne = "whichCcredit";
		} else if (type.equals("fromVtb")) {
			returnValue = context.getString(R.string.vtb_bankomaty);
			whichOne = "whichVtb";
		} else if (type.equals("fromHalyk")) {
			returnValue = context.getString(R.string.halyk_bankomaty);
			whichOne = "whichHalyk";
		} else if (type.equals("fromNurbank")) {
			returnValue = context.getString(R.string.nurbank_bankomaty);
			whichOne = "whichNurbank";
		}

		return returnValue;
	}

	/**
	 * Both adapters are built over the same records; the list has no adapter until the first load
	 * completes.
	 */
	public void setupListView(FrameLayout footerLayout) {

		listviewNamePath = (ListView) findViewById(R.id.listview_by_rating);
		// The footer is added before any adapter is set, which older ListView versions require. It
		// is not selectable, so a tap on it opens no ATM.
		listviewNamePath.addFooterView(footerLayout, null, false);
		customAdapterName = new ListAdapterName(context,
				R.layout.listview_by_path_name, catNamePathArr);
		customAdapterPath = new ListAdapterPath(context,
				R.layout.listview_by_path_name, catNamePathArr);
	}

	/**
	 * Starts one background load; the task reads and writes only static fields, so its results
	 * reach the visible list through them.
	 */
	public static void init() {
		new BanksActivity().new JSONParse().execute();
	}

	public void setupDrawerNavigation(Bundle savedInstanceState) {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLinear = (LinearLayout) findViewById(R.id.left_drawerq1);
		mDrawerList = (ListView) findViewById(R.id.left_drawer_list);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		menuadapter = new MenuListAdapter(getApplicationContext(), Constants.getDnMenuList(context),
				Constants.getDnPhoto(context));
		mDrawerList.setAdapter(menuadapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					invalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					invalidateOptionsMenu();
				}
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// On a fresh start, checks the first drawer entry and makes sure the drawer is closed.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button that opens and closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void selectItem(int position) {
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerLinear);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer indicator in line with the drawer's restored open or closed state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Position 0 opens the main screen, 1 to 4 reopen this activity for a bank with the matching
	 * type and link, and 5 opens the about screen; other positions start nothing.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
			Intent i = null;

			if (position == 0) {
				i = new Intent(getApplicationContext(), MainActivity.class);
			} else if (position == 1) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromCcredit");
				i.putExtra("link", "at_ccredit");
			}

			else if (position == 2) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromVtb");
				i.putExtra("link", "at_vtb");
			} else if (position == 3) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromHalyk");
				i.putExtra("link", "at_halyk");
			} else if (position == 4) {
				i = new Intent(getApplicationContext(), BanksActivity.class);
				i.putExtra("type", "fromNurbank");
				i.putExtra("link", "at_nurbank");
			}
			else if (position == 5) {
				i = new Intent(getApplicationContext(), AboutMe.class);
			}

			if (i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}
		}
	}

	class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only for the first load.
			if (firstTimeCheck == true) {
				pDialog = new ProgressDialog(context, R.style.MyTheme);
				pDialog.setCancelable(false);
				pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
				pDialog.show();
			}
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			int index = 0;
			// With countQ = 100 the query is "{size:100}", which is URL-encoded and sent as the
			// source parameter after Constants.link plus link.
			String quer = "{size:" + countQ + "}";
			String url = Constants.link + link + "?source="
					+ URLEncoder.encode(quer);
			httpGet = new HttpGet(url);
			httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				// The body must be a JSON array of objects, each with atm, id, bankname and an
				// address object holding geoposition and city.
				dataArr = new JSONArray(EntityUtils.toString(entity));

				// An empty array clears hasmoreItems, and onPostExecute then hides the footer.
				if (dataArr.length() == 0) {

					Log.d("Has more items false", "Has more items false");
					hasmoreItems = false;
				} else {
					// Each record adds one entry at the same position in all four lists, so an
					// index i names the same ATM in every one of them.
					for (int h = 0; h < dataArr.length(); h++) {
						JSONObject menuObject = dataArr.getJSONObject(h);
						String atm = menuObject.getString("atm");

						int zav_id = Integer.parseInt(menuObject
								.getString("id"));

						JSONObject adr = menuObject.getJSONObject("address");
						Log.d("BanksActivity", adr.toString());
						String gp = adr.getString("geoposition");
						String city = adr.getString("city");
						String bankname=menuObject.getString("bankname");
						// geoposition is read as "lat,lon": the first token is the latitude and
						// the second the longitude, so "43.2,76.9" gives lat 43.2 and lon 76.9.
						StringTokenizer stTok = new StringTokenizer(gp, ",");
						double lat = Double.parseDouble("" + stTok.nextElement());
						double lon = Double.parseDouble("" + stTok.nextElement());
						catNamePathArr.add(new CategoryPOJO(index, zav_id, lat,
								lon, atm, gp, city,bankname));
						int distance = calculateDistanceBetweenTwoPoints(lon, lat);
						indexArrList.add(index);
						distanceArrlist.add(distance);
						byNameArrList.add(atm);
						index++;
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new client is created on every load and its connections are shut down here.
			httpClient.getConnectionManager().shutdown();

			// onPostExecute ignores this result and reads the static lists instead.
			return null;
		}

		// Distance in whole kilometres from the user's location
		private int calculateDistanceBetweenTwoPoints(double lon, double lat) {

			Location locationMy = new Location("My Location");
			// The user's position comes from MainActivity's static fields; distanceTo returns
			// metres.
			locationMy.setLatitude(MainActivity.latMyLocation);
			locationMy.setLongitude(MainActivity.lngMyLocation);

			Location locationCenter = new Location("Center Location");
			locationCenter.setLatitude(lat);
			locationCenter.setLongitude(lon);
			float distanceFloat = locationMy.distanceTo(locationCenter);
			// The cast applies before the division, so integer division truncates: 2750.6 m
			// becomes 2750 and then 2 km.
			return (int) distanceFloat / 1000;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// Each order starts from its own fresh copy of indexArrList, so the distance sort and
			// the name sort do not disturb each other.
			indexArrDistance = convertIntegers(indexArrList);
			distanceArr = convertIntegers(distanceArrlist);
			sortHelperDistance(distanceArr, indexArrDistance);

			indexArrName = convertIntegers(indexArrList);
			byNameArr = byNameArrList
					.toArray(new String[byNameArrList.size()]);
			sortHelperName(byNameArr, indexArrName);

			// The first load attaches the name adapter; later loads only notify both adapters,
			// since they read the rebuilt static arrays.
			if (firstTimeCheck == true) {
				pDialog.dismiss();
				listviewNamePath.setAdapter(customAdapterName);
				firstTimeCheck = false;
			} else {
				customAdapterName.notifyDataSetChanged();
				customAdapterPath.notifyDataSetChanged();
			}

			if(hasmoreItems==false)
			{
				footer.setVisibility(View.GONE);
			}
		}

		// Tools
		private int[] convertIntegers(ArrayList<Integer> integers) {
			// Unboxes the values in list order into a new array of the same length.
			int[] ret = new int[integers.size()];
			Iterator<Integer> iterator = integers.iterator();
			for (int i = 0; i < ret.length; i++) {
				ret[i] = iterator.next().intValue();
			}
			return ret;
		}

		/**
		 * Bubble sort by ascending distance that swaps index entries in step with it; path {5,1,3}
		 * with index {0,1,2} ends as {1,3,5} with {1,2,0}. Equal distances are never swapped, so
		 * they keep their arrival order.
		 */
		private void sortHelperDistance(int[] path, int[] index) {
			int temp;
			for (int i = 0; i < path.length - 1; i++) {
				for (int j = 1; j < path.length - i; j++) {
					if (path[j - 1] > path[j]) {
						temp = path[j];
						path[j] = path[j - 1];
						path[j - 1] = temp;

						// Swap array
						temp = index[j];
						index[j] = index[j - 1];
						index[j - 1] = temp;
					}
				}
			}
		}

		/**
		 * Bubble sort by name, ignoring case, that keeps passing until a pass makes no swap, and
		 * moves the index entries along with the names.
		 */
		private void sortHelperName(String[] name, int[] index) {
			int temp;
			String swap;
			boolean check = true;
			while (check) {
				check = false;
				for (int j = 0; j < name.length - 1; j++) {
					if (name[j].compareToIgnoreCase(name[j + 1]) > 0) {
						swap = name[j];
						name[j] = name[j + 1];
						name[j + 1] = swap;

						// Swap array
						temp = index[j];
						index[j] = index[j + 1];
						index[j + 1] = temp;
						check = true;
					}

				}
			}
		}// Tools
	}

	/*
	 * -----------------------------------------------------------------------
	 * Adapters ListView
	 * ----------------------------------------------------------------
	 * -------
	 */

	public class ListAdapterName extends ArrayAdapter<CategoryPOJO> {

		/**
		 * Rows appear in name order; the row count comes from indexArrName, not from the backing
		 * list.
		 */
		public ListAdapterName(Context context, int textViewResourceId) {
			super(context, textViewResourceId);

		}

		@SuppressLint("ShowToast")
		public ListAdapterName(Context context, int resource,
				ArrayList<CategoryPOJO> items) {
			super(context, resource, items);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			CategoryViewHolder eHolder;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.listview_by_path_name,
						parent, false);

				eHolder = new CategoryViewHolder();
				eHolder.nameTv = (TextView) row.findViewById(R.id.nameTvId);
				eHolder.nearTv = (TextView) row.findViewById(R.id.nearTvId);
				eHolder.cityTv = (TextView) row.findViewById(R.id.cityTvId);
				eHolder.banknameTv = (TextView) row.findViewById(R.id.banknameTvId);
				row.setTag(eHolder);
			} else {
				eHolder = (CategoryViewHolder) row.getTag();
			}
			// Translates the row into a record through the name-sorted index array.
			CategoryPOJO catViewQ = catNamePathArr.get(indexArrName[position]);

			eHolder.nameTv.setText(catViewQ.getAtm());
			eHolder.banknameTv.setText(catViewQ.getBankname());
			eHolder.cityTv.setText(context.getString(R.string.gorod)
					+ catViewQ.getCity());

			// distanceArr is sorted by distance, so look up the unsorted list by original index
			eHolder.nearTv.setText(context.getString(R.string.naskolkoblizko)
					+ " " + distanceArrlist.get(indexArrName[position]) + " "
					+ context.getString(R.string.km));

			return row;
		}

		class CategoryViewHolder {
			TextView nameTv, banknameTv, cityTv, nearTv;
		}

		/**
		 * Spins the footer throbber with the shared rotate animation, and does nothing before the
		 * footer exists.
		 */
		void startProgressAnimation() {
			if (footer != null) {
				footer.startAnimation(rotate);
			}
		}

		@Override
		public int getCount() {
			// Valid only after onPostExecute has built indexArrName.
			return indexArrName.length;
		}
	}

	/**
	 * Rows appear in distance order, nearest first, and are translated through indexArrDistance.
	 */
	public class ListAdapterPath extends ArrayAdapter<CategoryPOJO> {

		public ListAdapterPath(Context context, int textViewResourceId) {
			super(context, textViewResourceId);

		}

		@SuppressLint("ShowToast")
		public ListAdapterPath(Context context, int resource,
				ArrayList<CategoryPOJO> items) {
			super(context, resource, items);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			CategoryViewHolder eHolder;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.listview_by_path_name,
						parent, false);

				eHolder = new CategoryViewHolder();
				eHolder.nameTv = (TextView) row.findViewById(R.id.nameTvId);
				eHolder.cityTv = (TextView) row.findViewById(R.id.cityTvId);
				eHolder.nearTv = (TextView) row.findViewById(R.id.nearTvId);
				eHolder.banknameTv = (TextView) row.findViewById(R.id.banknameTvId);
				row.setTag(eHolder);
			} else {
				eHolder = (CategoryViewHolder) row.getTag();
			}
			// Translates the row into a record through the distance-sorted index array.
			CategoryPOJO catViewQ = catNamePathArr.get(indexArrDistance[position]);

			eHolder.nameTv.setText(catViewQ.getAtm());
			eHolder.banknameTv.setText(catViewQ.getBankname());
			eHolder.cityTv.setText(context.getString(R.string.gorod)
					+ catViewQ.getCity());

			// distanceArr is sorted in the same order as indexArrDistance
			eHolder.nearTv.setText(context.getString(R.string.naskolkoblizko)
					+ " " + distanceArr[position] + " "
					+ context.getString(R.string.km));

			return row;
		}

		@Override
		public int getCount() {
			// Valid only after onPostExecute has built indexArrDistance.
			return indexArrDistance.length;
		}

		class CategoryViewHolder {
			TextView nameTv, banknameTv, cityTv, nearTv;
		}
	}
}
