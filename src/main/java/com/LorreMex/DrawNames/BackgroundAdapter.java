/*
 * Supplies a grid with one image cell per background drawable listed by BackgroundManager, using
 * the position as both item and id. Each cell is a square ImageView built once and then recycled,
 * and only its image changes with the position.
 */
package com.LorreMex.DrawNames;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** ImageAdapter for the grid view in BackgroundSelector
 * 
 *
 */
public final class BackgroundAdapter extends BaseAdapter {
	private Context context;
	int styleId = 0;
	
	final BackgroundSelector selector;
	
	public BackgroundAdapter(BackgroundSelector selector, Context c) {
		this.selector = selector;
		this.context = c;
		// Reads the resource id of the first attribute in gridItemAttrs from the selector's theme,
		// with 0 when it is unset; recycle hands the TypedArray back right after.
		TypedArray attrs = selector.obtainStyledAttributes(com.common.res.Styleable.gridItemAttrs);
		styleId = attrs.getResourceId(0, 0);
		attrs.recycle();
	}

	public final int getCount() {
		return BackgroundManager.getBackgroundCount();
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Cells are 90 density-scaled pixels square, so a densityScale of 2.0 gives 180 by 180
			// pixels.
			imageView.setLayoutParams(new AbsListView.LayoutParams((int) (90 * selector.densityScale), (int) (90 * selector.densityScale)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(BackgroundManager.getBackgroundResId(position));
		return imageView;
	}
	
}
