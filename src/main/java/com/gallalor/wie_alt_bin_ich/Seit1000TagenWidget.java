/*
 * Renders a home screen widget that shows one saved favorite's title, its day count, its colors
 * and a background image. onUpdate passes each widget id to updateAppWidget. That method reads the
 * id's stored favorite index from the "1000TageWidget" preferences, picks that favorite from a
 * freshly loaded list and fills a RemoteViews. The views are pushed to the widget once right away,
 * and again when the background image finishes loading. calc turns the favorite's date into the
 * day-count text.
 */
package com.gallalor.wie_alt_bin_ich;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Home screen widget showing the number of days since the date of a saved favorite.
 * The favorite's position is looked up in the preferences by the widget id.
 */
public class Seit1000TagenWidget extends AppWidgetProvider {
	static SharedPreference prefs = new SharedPreference();
	static String PREFS_NAME = "1000TageWidget";
	/**
	 * Static fields are shared by every widget instance and every update call; products and
	 * options are reassigned on each updateAppWidget run.
	 */
	static List<Product> products;
   	static ImageLoader imageLoader;
   	static DisplayImageOptions options;
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
    	final int N = appWidgetIds.length;
        // Each widget id is rendered on its own, so several widgets can show different favorites.
        for (int i=0; i < N; i++) {
            updateAppWidget( context, appWidgetManager, appWidgetIds[i]);
        }
    	}
	
    @Override
    public void onEnabled(Context context) {
    	// Enter relevant functionality for when the first widget is created
    	
    }

    @Override
    public void onDisabled(Context context) {
      // Entering relevant functionality for when the last widget is disabled
    }
    
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
            final int appWidgetId) {
    		Log.e("!!!!", "UPDATE WIDGET");
    		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    	// The key is the widget id as a decimal string, so id 17 reads key "17". A missing
	    	// entry yields index 0, the first favorite.
	    	int pos = settings.getInt(""+appWidgetId, 0);
	    	final RemoteViews views = new RemoteViews(context.getPackageName(),
	                R.layout.seit1000_tagen_widget);
	    	// Tapping the root view opens MainActivity, even when no favorite data is filled in
	    	// below.
	    	Intent iMain = new Intent(context, MainActivity.class);
	    	PendingIntent piMain = PendingIntent.getActivity(context, 0, iMain, 0);
	    	views.setOnClickPendingIntent(R.id.main, piMain);
	    	
	    	options = new DisplayImageOptions.Builder()
		 	.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			
			.build();
	    	
	    	// The favorites are read fresh on each update. With none saved yet the widget keeps its
	    	// layout and only opens the app; a pos past the list's end falls back to the first one.
	    	products = prefs.getFavorites(context);
	    	if (products == null || products.isEmpty()) {
	    		appWidgetManager.updateAppWidget(appWidgetId, views);
	    		return;
	    	}
	    	if (pos >= products.size()) {
	    		pos = 0;
	    	}
	    	views.setTextViewText(R.id.appwidget_title, products.get(pos).getTitle());
	    	views.setTextViewText(R.id.appwidget_num, calc (products.get(pos).getDate()));
	    	views.setTextViewText(R.id.appwidget_day, context.getResources().getString(R.string.Tage));
	    	views.setTextColor(R.id.appwidget_title, products.get(pos).getTextcolor());
	    	views.setTextColor(R.id.appwidget_num, products.get(pos).getTextcolor());
	    	views.setTextColor(R.id.appwidget_day, products.get(pos).getTextcolor());
	    	views.setInt(R.id.filter_color, "setBackgroundColor", products.get(pos).getBackgroundcolor());
	    	ImageSize targetSize = new ImageSize(200, 200);
	   		 
	    	// The load runs asynchronously. The callback writes the bitmap into the same views
	    	// object and pushes the whole update again. If loading fails, only the text and colors
	    	// set above stay visible.
	    	ImageLoader.getInstance().loadImage(products.get(pos).getBackground(), targetSize, options, new SimpleImageLoadingListener() {
			    @Override
			    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			    	views.setImageViewBitmap(R.id.background, loadedImage);
			    	appWidgetManager.updateAppWidget(appWidgetId, views);
			    }
			});
	    	
	    	
	    	 // Instruct the widget manager to update the widget
	    	appWidgetManager.updateAppWidget(appWidgetId, views);

	    	 
              
       }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.e("!!!!!!!","Widget delete:"+appWidgetIds);
               
    }
    
    /**
     * Returns the whole days between the given date and now as formatted text, whether the date is
     * past or future.
     */
    private static String calc(Date date) {
	
		Calendar cal = Calendar.getInstance();
		// sets calendar time/date
		cal.setTime(date);
		
		Calendar cur = Calendar.getInstance();
		// sets calendar time/date
		cur.setTime(new Date());
		
		long ms1 = cal.getTimeInMillis();
		long ms2 = cur.getTimeInMillis();
		// Integer division drops the leftover milliseconds, truncating toward zero.
		long totalsec = (ms2-ms1)/1000;
	
		long totalmin = totalsec/60;
		long totalh = totalsec/60/60;
		// A date 36 hours ago gives 129600 s, then 2160 min, then 36 h, then 1 day. A date 10 days
		// ahead gives -864000 s and -10 days; Math.abs below turns that into 10.
		long days = totalsec/60/60/24;
		long weeks = totalsec/60/60/24/7;
		long months = totalsec/60/60/24/30;
		long years = totalsec/60/60/24/365;
		double heartrate = totalsec*1.2;
		double eyes = totalsec/3;
		double quartal = totalsec/7776000.0;
		double breath = totalsec/6;
		
		// The pattern groups digits with the default locale's separator, so 1234 becomes "1,234"
		// in an English locale.
		DecimalFormat form = new DecimalFormat("#,###,###");
		String Jahre = form.format(Math.abs(years));
		String Monate = form.format(Math.abs(months));
		String Wochen = form.format(Math.abs(weeks));
		String Tage = form.format(Math.abs(days));
		String Stunden = form.format(Math.abs(totalh));
		String Minuten = form.format(Math.abs(totalmin));
		String Sekunden = form.format(Math.abs(totalsec));
		String Herzschlaege = form.format(Math.abs(heartrate));
		String Augenblinzeln = form.format(Math.abs(eyes));
		String Quartal = form.format(Math.abs(quartal));
		String Atemzuege = form.format(Math.abs(breath));
		// Only the day count reaches the widget; the other formatted values are not returned.
		return Tage;
	}

}
