/*
 * Supplies a pager with one center-cropped ImageView per drawable id in the array. The pager calls
 * instantiateItem to build a page and add it to the container, and destroyItem to remove it again.
 * The returned ImageView is itself the page key, which is why isViewFromObject compares by
 * identity.
 */
package data.gov.kz;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the welcome screen: one image a page, in the order given.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private int[] images;

	public ViewPagerAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// The page count follows the array length, so an empty array gives a pager with no pages.
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The position indexes the array directly, so it must stay below getCount.
		imageView.setImageResource(images[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
