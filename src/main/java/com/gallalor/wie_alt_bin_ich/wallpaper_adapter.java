package com.gallalor.wie_alt_bin_ich;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the wallpaper grid with one cell per drawable background_1_gallery, background_2_gallery,
 * ... so that cell k shows background_(k+1)_gallery.
 */
public class wallpaper_adapter extends BaseAdapter {
	Context context;
	List<Integer> images = new ArrayList<Integer>();

	public wallpaper_adapter(Context context) {
		this.context = context;
		int resID;
		while ((resID = context.getResources().getIdentifier("background_" + (images.size() + 1) + "_gallery",
				"drawable", context.getPackageName())) != 0) {
			images.add(resID);
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (96 * context.getResources().getDisplayMetrics().density)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageResource(images.get(position));
		return imageView;
	}
}
