/*
 * Supplies a grid with one ImageView per drawable resource id in the images array. getItem returns
 * the resource id itself, and getItemId returns the position.
 */
package app.mobile.number.tracker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows each preview drawable of the array as an image, one grid cell each.
 */
public class CustomThemeAdaptor extends BaseAdapter {

	private final Context context;
	private final int[] images;

	public CustomThemeAdaptor(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already carries its 400-pixel full-width layout and its CENTER_CROP
		// scale, so only a new view needs them. The image is set on every call, since a reused
		// view still shows the drawable of its earlier position.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageResource(images[position]);
		return imageView;
	}
}
