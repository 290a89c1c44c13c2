/*
 * Shows a three-page image carousel with a dot indicator as the app's welcome screen, after
 * warning when there is no internet connection and offering to open location settings when GPS is
 * off. Neither check stops setup: the GPS dialog does not block, so the pager and the skip button
 * are built in the same onCreate pass. The skip button is the only way from here to the main
 * screen.
 */
package data.gov.kz;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import data.gov.kz.contants.ConnectionDetector;
import data.gov.kz.main.MainActivity;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	CirclePageIndicator mIndicator;
	ViewPager viewPager;
	PagerAdapter adapter;
	Button propustitBt;
	/**
	 * Drawable ids handed to the pager adapter, which builds the welcome pages from them.
	 */
	private int[] images = { R.drawable.a_1, R.drawable.a_2, R.drawable.a_3 };
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// A missing connection only raises a long toast; setup carries on regardless.
		if (cd.isConnectingToInternet() == false) {
			Toast.makeText(getApplicationContext(), getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    // The dialog does not block, so the rest of onCreate runs while it is showing. The
	    // positive button opens system location settings and leaves this activity in the back
	    // stack; the negative button finishes it.
	    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("К сожалению, ваш GPS отключен!");
			dialog.setMessage("Ваш GPS кажется отключен, хотите включить его?");
			dialog.setPositiveButton("Да",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialogInterface,int which){Intent i=new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);startActivity(i);}});
			dialog.setNegativeButton("Нет",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialogInterface,int which){finish();return;}});
			dialog.create().show();
	    }
		// getActionBar exists only from API 11, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3589AE")));
			bar.setDisplayShowHomeEnabled(false);
		}
		propustitBt = (Button) findViewById(R.id.propustitBtId);
		propustitBt.setOnClickListener(this);

		// Must follow setContentView, since it looks up the pager and indicator views in this
		// layout.
		setupViewPageData();
	}
	private void setupViewPageData() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new ViewPagerAdapter(WelcomeActivity.this, images);
		viewPager.setAdapter(adapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The radius is in pixels, so the dot size on screen varies with display density.
		mIndicator.setRadius(6f);
		// Runs after setAdapter because the indicator binds to the pager and its adapter.
		mIndicator.setViewPager(viewPager);
	}
	
	@Override
	public void onClick(View v) {
		// Only the skip button registers this listener; a keyboard or accessibility click comes
		// unpressed. Nothing finishes this activity, so Back returns here.
		if (v == propustitBt) {
			Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(mainActivity);
		}
	}
}
