package com.gallalor.wie_alt_bin_ich;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * While a page is swiped, shifts the view with the given id against the swipe at the given speed
 * (0.5 moves it half as far back as the page moves) and shrinks the page by the border in
 * pixels, so that a gap shows between two pages.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
	private final int id;
	private int border = 0;
	private float speed = 0.2f;

	public ParallaxPagerTransformer(int id) {
		this.id = id;
	}

	@Override
	public void transformPage(View view, float position) {
		View parallaxView = view.findViewById(id);
		if (parallaxView == null || position <= -1 || position >= 1) {
			return;
		}
		parallaxView.setTranslationX(-position * view.getWidth() * speed);
		if (border > 0 && view.getWidth() > 0) {
			float scale = position == 0 ? 1 : (float) (view.getWidth() - border) / view.getWidth();
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}

	public void setBorder(int px) {
		border = px;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
