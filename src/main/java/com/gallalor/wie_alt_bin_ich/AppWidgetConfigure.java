/*
 * Runs while a home-screen widget is being configured. It reads the widget ID from the launching
 * intent and loads the saved favorites, seeding two default events if none exist. If the "Widget"
 * flag in the "1000Tage" preferences is set, the user picks one event; its list position is stored
 * under the widget ID, and then every Seit1000TagenWidget instance is refreshed. Without that flag
 * it offers InAppActivity instead. RESULT_OK with the widget ID is returned only when an event is
 * picked.
 */
package com.gallalor.wie_alt_bin_ich;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppWidgetConfigure extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no extras or no widget ID, and then the
     * activity ends right away.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Preferences file that maps each widget ID, stored as a string key, to the chosen event
     * position.
     */
    String PREFS_NAME = "1000TageWidget";
    Context context;
    SharedPreference prefs = new SharedPreference();
    List<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);


        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        Log.e("!!!!!!", "Widget ID: " + mAppWidgetId);
        products = prefs.getFavorites(context);


        List<CharSequence> charSequences = new ArrayList<>();

        // no saved events yet: create two default events
        if (products == null) {
            // Both defaults use the current date, white and black colours, and 4 dp for the last
            // two arguments, converted to pixels with the system density. They are saved at once
            // so that later loads find them.
            products = new ArrayList<Product>();

            int resID = context.getResources().getIdentifier("background_4_gallery", "drawable", context.getPackageName());
            Product neu = new Product(getResources().getString(R.string.ereignis_schatz), new Date(), "drawable://" + resID, Color.WHITE, Color.BLACK, dpToPx(4), dpToPx(4));
            products.add(neu);

            resID = context.getResources().getIdentifier("background_5_gallery", "drawable", context.getPackageName());
            neu = new Product(getResources().getString(R.string.ereignis_kuss), new Date(), "drawable://" + resID, Color.WHITE, Color.BLACK, dpToPx(4), dpToPx(4));
            products.add(neu);


            prefs.saveFavorites(context, products);
        }

        // Titles are added in list order, so the tapped dialog position equals the event's index
        // in products.
        for (int i = 0; i < products.size(); i++) {
            charSequences.add(products.get(i).getTitle());
        }

        CharSequence[] charSequenceArray = charSequences.toArray(new CharSequence[charSequences.size()]);

        // InAppActivity writes this flag after the widget or pro purchase.
        if (context.getSharedPreferences("1000Tage", Context.MODE_APPEND).getBoolean("Widget", false)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.context,R.style.Base_Theme_AppCompat_Light));

            builder.setTitle(getResources().getString(R.string.auswahl_ereignisse))
                    .setItems(charSequenceArray, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The key is the widget ID as text: for example, widget 42 with the
                            // second event tapped stores "42" -> 1. commit writes synchronously,
                            // so the value is saved before the widgets are refreshed below.
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putInt(mAppWidgetId + "", which).commit();

                            Intent resultValue = new Intent();
                            resultValue.putExtra(
                                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    mAppWidgetId);

                            setResult(RESULT_OK, resultValue);
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());

                            ComponentName thisWidget = new ComponentName(getApplication(), Seit1000TagenWidget.class);

                            // Every instance is refreshed, not only the one being configured; a
                            // fresh provider object is created just to call onUpdate directly.
                            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                            final Seit1000TagenWidget myWidget = new Seit1000TagenWidget();
                            myWidget.onUpdate(context, AppWidgetManager.getInstance(context), allWidgetIds);


                            finish();
                        }
                    });

            // Cancelling finishes without calling setResult, so the activity's default canceled
            // result stands.
            builder.setNegativeButton(getResources().getString(R.string.Abbruch),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            finish();
                        }
                    }
            );

            builder.show();
        } else {
            // Hole den Builder für den Rückfrage Dialog
            AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(this.context,R.style.Base_Theme_AppCompat_Light));

            ab.setTitle(getResources().getString(R.string.vollverion_pro_title));

            ab.setMessage(getResources().getString(R.string.vollversion_text));

            ab.setPositiveButton(getResources().getString(R.string.vollversion_ja), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                            // Opens the purchase screen and closes the configuration; the widget
                            // gets no OK result on this path.
                            Intent i = new Intent(context,
                                    InAppActivity.class);
                            context.startActivity(i);
                    finish();
                }
            });


            ab.setNegativeButton(getResources().getString(R.string.vollversion_nein), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });

            Dialog d = ab.create();
            d.show();

        }


    }

    /**
     * Converts dp to pixels with the system display density, truncating the result: at density
     * 1.5, 3 dp gives 4.5, which is returned as 4.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx, also truncating: at density 2.0, 9 px gives 4.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

}
