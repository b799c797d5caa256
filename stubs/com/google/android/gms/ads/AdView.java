/*
 * Stand-in for Google Play services' AdView, which no public registry serves. It is a plain,
 * empty View so that the layouts inflate and loadAd runs; it makes no network call and shows
 * no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, not ViewGroup as the library's AdView does, so it holds no children.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
