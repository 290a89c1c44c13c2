/*
 * Backs the navigation drawer list, pairing the title and icon found at the same position.
 * getCount depends on titles alone, so icons must be at least as long as titles. Rows are inflated
 * only when no recycled view is given. Each getView call resets both the text and the image, so a
 * reused row never keeps its previous entry.
 */
package data.gov.kz.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import data.gov.kz.R;

/**
 * The drawer's rows: icon i beside title i.
 */
public class MenuListAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private int[] icons;

	public MenuListAdapter(Context context, String[] titles, int[] icons) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		((TextView) row.findViewById(R.id.title)).setText(titles[position]);
		((ImageView) row.findViewById(R.id.icon)).setImageResource(icons[position]);
		return row;
	}
}
