/*
 * Shows ATM locations from the bank list screen as map markers, plus a draggable info panel for
 * the tapped one. onCreate reads the launching extras, measures the screen and bar heights, then
 * builds the map, and a marker tap fills the panel and prepares the detail intent. Dragging the
 * panel is split between two touch listeners that share touchFlag, offset_y and selected_item. The
 * panel's own listener arms the drag on down; the root listener then moves, dismisses or snaps
 * back the panel and turns a short tap into opening the details. The region button redraws only
 * the markers in view.
 */
package data.gov.kz.banks;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import data.gov.kz.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class BankomatyMapView  extends FragmentActivity implements View.OnTouchListener, View.OnClickListener{
	/**
	 * Static state is shared with the static icon helper and the marker listener, and each new
	 * instance overwrites it.
	 */
	private static GoogleMap googlemap;
	public static Context context;
	public static String type,whichOne;
	public static Intent intent_bankomatById;
	public static Bitmap icon_mapImg;
	public static Button map_back;
	public static Button btnRegion;
	RelativeLayout rl_map;
	public int width;
	public int height;
	View root;
	boolean dropFlag=false;
	boolean touched_one=false;
	int leftX, rightX, topY, bottomY;
	/**
	 * scale is the screen density used to turn dp into pixels; at 2.0 the 100 dp panel is 200 px
	 * tall.
	 */
	public static float scale, dx, dy;
	public static long startClickTime;
	/**
	 * Status bar plus action bar height in pixels, subtracted from the raw touch Y so it lines up
	 * with the panel's top margin inside the content.
	 */
	public static int sum_actionbar_menubar;
	public static RelativeLayout rl_marker_info;
	public static float x1,x2,y1,y2;
	public static final int MAX_CLICK_DURATION = 400;
	public static final int MAX_CLICK_DISTANCE = 5;
	 
	// Information of Marker by clicking
	public static TextView nameTv;
	public static TextView banknameTv;
	public static TextView cityTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_bankomaty_map_view);
		context=BankomatyMapView.this;
		Intent intent = getIntent();
        // Both extras are read directly: type picks the marker icon and whichOne is forwarded to
        // the details screen.
        type = intent.getExtras().getString("type");
        whichOne = intent.getExtras().getString("whichOne");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3589AE")));
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeButtonEnabled(true);
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayUseLogoEnabled(false);
		}
		map_back=(Button) findViewById(R.id.back_map);
		map_back.setOnClickListener(this);
		btnRegion=(Button) findViewById(R.id.btnRegion);
		btnRegion.setOnClickListener(this);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		scale = getBaseContext().getResources().getDisplayMetrics().density;
		int statusBarHeight = getStatusBarHeight(); // status bar height
		int actionBarHeight = 0;

		TypedValue tv = new TypedValue();
		// Stays 0 when the theme does not define an action bar size.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		sum_actionbar_menubar=statusBarHeight+actionBarHeight;
		// The panel views are looked up after this, which works because only the marker click
		// listener uses them, later.
		initMap();
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		rl_marker_info=(RelativeLayout) findViewById(R.id.rl_marker_info);
		nameTv=(TextView) findViewById(R.id.nameTvId);
		banknameTv=(TextView) findViewById(R.id.banknameTvId);
		cityTv=(TextView) findViewById(R.id.cityTvId);
		View root = findViewById(android.R.id.content).getRootView();
		// The context is this activity, which implements OnTouchListener, so panel touches go to
		// onTouch below.
		rl_marker_info.setOnTouchListener((View.OnTouchListener) context);
		// Drags the marker info panel; a short tap opens the details, a far drag dismisses it
		root.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	// Ignores every event until the panel's own listener has set touchFlag on a down
		    	// event.
		    	if (touchFlag) {
		    		int y;
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							rl_map.setVisibility(View.VISIBLE);
							startClickTime = Calendar.getInstance().getTimeInMillis();
					        x1 = event.getX();
					        y1 = event.getY();
							break;
						case MotionEvent.ACTION_MOVE:
							// Turns the finger position into a top margin. With a 24 px status bar
							// and a 56 px action bar (sum 80), and a grab point 20 px into the
							// panel, a touch at y=300 gives a margin of 200.
							y = ((int) event.getY()) - offset_y-sum_actionbar_menubar;
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100f*scale)));
							lp.setMargins(0, y, 0, 0);
							// At scale 2 with a sum of 80, a margin above 130 fades the panel
							// while sliding it down, and one below -10 fades it while sliding it
							// up. Either way the panel is hidden, though its layout params are
							// still updated below.
							if (y > sum_actionbar_menubar+25f*scale) {
								AnimationSet set = new AnimationSet(true);
								Animation anim=new AlphaAnimation(1.0f, 0.0f);anim.setDuration(300);set.addAnimation(anim);
								anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, sum_actionbar_menubar+200f*scale);anim.setDuration(200);set.addAnimation(anim);
								rl_marker_info.startAnimation(set);
								rl_marker_info.setVisibility(View.GONE);
							}else if (y < -5f*scale) {
								AnimationSet set = new AnimationSet(true);
								Animation anim=new AlphaAnimation(1.0f, 0.0f);anim.setDuration(300);set.addAnimation(anim);
								anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -55f*scale);anim.setDuration(200);set.addAnimation(anim);
								rl_marker_info.startAnimation(set);
								rl_marker_info.setVisibility(View.GONE);
							}
							touched_one=true;
							selected_item.setLayoutParams(lp);
							break;
						case MotionEvent.ACTION_UP:
							touchFlag=false;
							long timeInMilliseconds = Calendar.getInstance().getTimeInMillis() - startClickTime;
							x2 = event.getX();y2 = event.getY();
							dx = (x2-x1);dy = (y2-y1);
							// A tap is under 400 ms and under 5 raw pixels on each axis. It needs
							// a marker click to have set intent_bankomatById first.
							if (timeInMilliseconds < MAX_CLICK_DURATION && Math.abs(dx) < MAX_CLICK_DISTANCE && Math.abs(dy) < MAX_CLICK_DISTANCE) {
								startActivity(intent_bankomatById);
							}
							if (dropFlag) {
								dropFlag=false;
							}else {
								// Restores the layout params saved on down, so the panel snaps
								// back to where it started.
								selected_item.setLayoutParams(imageParams);
							}
						break;
					}
		    	}
		        // Always consumes, so the root keeps receiving the later move and up events of a
		        // gesture it has accepted.
		        return true;
		    }
		});
	}
	/**
	 * Looks up the platform's status_bar_height dimension by name and returns 0 if no such
	 * resource id is found.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	/**
	 * Drag state shared between onTouch and the root listener: the grab offset, the armed flag,
	 * the saved layout and the view being moved.
	 */
	private int offset_y=0;
	Boolean touchFlag=false;
	ViewGroup.LayoutParams imageParams;
	private View selected_item = null;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchFlag=true;
				offset_y = (int) event.getY();
				selected_item=v;
				imageParams= v.getLayoutParams();
				rl_map.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_UP:
				selected_item=null;touchFlag=false;
				break;
		}
		return false;
	}
	/**
	 * Maps the type extra to one of four bank icons; any other type gives null.
	 */
	public static Bitmap helpMeWithBitmap() {
		Bitmap btm = null;
		if (type.equals("fromCcredit")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.q_ccredit)).getBitmap();
		}else if (type.equals("fromVtb")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.q_vtb)).getBitmap();
		}else if (type.equals("fromHalyk")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.q_halyk)).getBitmap();
		}else if (type.equals("fromNurbank")) {
			btm = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.q_nurbank)).getBitmap();
		}
		return btm;
	}
	@SuppressWarnings("deprecation")
	private void initMap() {
		MapFragment mf = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// getMap is the deprecated accessor, hence the warning suppression.
		googlemap = mf.getMap();
		googlemap.setMyLocationEnabled(true);
		googlemap.getUiSettings().setZoomControlsEnabled(true);
		googlemap.getUiSettings().setCompassEnabled(true);
		googlemap.getUiSettings().setMyLocationButtonEnabled(true);
		googlemap.getUiSettings().setAllGesturesEnabled(true);
		googlemap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Centres on the first ATM in the list, so the list must not be empty. The move is
		// instant, then the zoom to level 10 is animated from there.
		CameraUpdate center =
			    CameraUpdateFactory.newLatLng(new LatLng(BanksActivity.catNamePathArr.get(0).getLatitude(),
                BanksActivity.catNamePathArr.get(0).getLongitude()));
		CameraUpdate zoom=CameraUpdateFactory.zoomTo(10);
		googlemap.moveCamera(center);
		googlemap.animateCamera(zoom);
		// Initially add markers
		addMarkers();
	}
	private void addMarkers() {
		// The icon is computed once and reused when the region button re-adds markers.
		icon_mapImg = helpMeWithBitmap();
		for (int i = 0; i < BanksActivity.catNamePathArr.size(); i++) {
			LatLng pos = new LatLng(BanksActivity.catNamePathArr.get(i).getLatitude(),
					BanksActivity.catNamePathArr.get(i).getLongitude());
			// The snippet stores the list index as text so the click listener can map a marker
			// back to its record.
			googlemap.addMarker(new MarkerOptions()
			  .snippet(""+i)
			  .icon(BitmapDescriptorFactory.fromBitmap(icon_mapImg))
			  .position(pos));
		}
		googlemap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Parses the snippet back into a list index; for example, snippet 7 reads record
				// 7.
				CategoryPOJO catPojo = BanksActivity.catNamePathArr.get(Integer.parseInt(marker.getSnippet()));
				intent_bankomatById=new Intent(context, BanksBankomatById.class);
				intent_bankomatById.putExtra("index", catPojo.getIndex());intent_bankomatById.putExtra("whichOne", whichOne);
				nameTv.setText(catPojo.getAtm());
				banknameTv.setText(catPojo.getBankname());
				cityTv.setText(context.getString(R.string.gorod)+catPojo.getCity());
				rl_marker_info.setVisibility(View.VISIBLE);
				// Returning true suppresses the default info window and camera move.
				return true;
			}
		});
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // The up arrow behaves like Back, returning to the launching screen.
            super.onBackPressed();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
	@Override
	public void onClick(View v) {
		if (v == map_back) {
			onBackPressed();
		}else if (v == btnRegion) {
			// Clearing removes every marker, including any left from an earlier filter, before the
			// visible ones are re-added.
			googlemap.clear();
			// Logs the display size in pixels, not the map view's size.
			Log.d("BankomatyMapView",""+width+"|"+height);
			Projection proj = googlemap.getProjection();
			// Uses the map view's size, which is smaller than the display's. south and north are the
			// latitudes at the bottom-right and top-left corners, and west and east the longitudes at
			// the top-left and bottom-right.
			View mapView = getFragmentManager().findFragmentById(R.id.map).getView();
			double south=proj.fromScreenLocation(new Point(mapView.getWidth(),mapView.getHeight())).latitude;
			double west=proj.fromScreenLocation(new Point(0,0)).longitude;
			double north=proj.fromScreenLocation(new Point(0,0)).latitude;
			double east=proj.fromScreenLocation(new Point(mapView.getWidth(),mapView.getHeight())).longitude;
			// Re-add only the markers inside the visible region
			for (int i = 0; i < BanksActivity.catNamePathArr.size(); i++) {
				double lat=BanksActivity.catNamePathArr.get(i).getLatitude();
				double lng=BanksActivity.catNamePathArr.get(i).getLongitude();
				// Bounds are inclusive. With south 43.1, north 43.4, west 76.8 and east 77.0, a
				// point at 43.25, 76.9 is re-added, keeping its original index in the snippet so a
				// tap still opens the right record.
				if (south<=lat && lat<=north && west<=lng && lng<=east) {
					LatLng pos = new LatLng(lat, lng);
					googlemap.addMarker(new MarkerOptions()
					  .snippet(i+"")
					  .icon(BitmapDescriptorFactory.fromBitmap(icon_mapImg))
					  .position(pos));
				}
			}
		}
	}
}
