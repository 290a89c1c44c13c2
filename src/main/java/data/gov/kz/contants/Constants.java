/*
 * Holds shared constants and the drawer menu's two parallel arrays. getDnMenuList returns six
 * localized titles and getDnPhoto returns six drawable ids in the same order, so index i of both
 * arrays describes one drawer entry, matching the positions MainActivity's click handler switches
 * on.
 */
package data.gov.kz.contants;

import android.content.Context;

import data.gov.kz.R;

public class Constants {
	
	public static String link="http://data.gov.kz/api/v2/";
	/**
	 * The directions web service's XML address; GMapV2GetRouteDirection appends the query.
	 */
	public static String directionsLink="https://maps.googleapis.com/maps/api/directions/xml?";
	
	/**
	 * Reads each title through the given Context, so the strings follow the current locale. Keep
	 * this order in step with getDnPhoto.
	 */
	public static String[] getDnMenuList(Context context){
		String[] s={
				context.getResources().getString(R.string.mainDN),
				context.getResources().getString(R.string.ccreditDN),
				context.getResources().getString(R.string.vtbDN), 
				context.getResources().getString(R.string.halykDN),
				context.getResources().getString(R.string.nurbankDN),
				context.getResources().getString(R.string.title_activity_about_me)
		};
		return s;
	}
	
	public static int[] getDnPhoto(Context context){
		int[] i={R.drawable.q_home, R.drawable.q_ccredit, R.drawable.q_vtb, R.drawable.q_halyk, R.drawable.q_nurbank,R.drawable.user_icon};
		return i;
	}
}
