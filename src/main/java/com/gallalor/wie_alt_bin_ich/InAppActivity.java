/*
 * Sells five in-app products through the anjlab BillingProcessor and turns each owned product into
 * boolean feature flags in the "1000Tage" preferences, which other screens read. For example,
 * "Banner" skips ads here and in InfoActivity, and "Widget" unlocks event selection in
 * AppWidgetConfigure. Purchases may start only after onBillingInitialized has set readyToPurchase,
 * and the purchase flow returns through onActivityResult, which hands the result to the processor
 * first. A completed purchase relaunches the app from its launch intent, and restored purchase
 * history sets the same flags without relaunching. The processor is released in onDestroy.
 */
package com.gallalor.wie_alt_bin_ich;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InAppActivity extends ActionBarActivity {
    Toolbar toolbar;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Typeface font;

    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    /**
     * Store product IDs. Each maps to one flag, except pro, which sets all four.
     */
    private static final String PRODUCT_ID_werbung = "werbung_entfernen";
    private static final String PRODUCT_ID_pro = "pro_version";
    private static final String PRODUCT_ID_events = "10_ereignisse";
    private static final String PRODUCT_ID_farbe = "schrift_layer";
    private static final String PRODUCT_ID_widget = "widget";
    private static final String LOG_TAG = "iabv3";
    private BillingProcessor bp;

    /**
     * Set only by onBillingInitialized; purchase and restore refuse to run until then.
     */
    private boolean readyToPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app);

        bp = new BillingProcessor(this, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Log.e("!!!!!!!!", "Purchased Prdukt: " + productId);
                // Resourcen verwalten
                if (productId.equals(PRODUCT_ID_werbung)) {
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Banner", true).commit();
                }

                if (productId.equals(PRODUCT_ID_events)) {
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Events", true).commit();
                }

                if (productId.equals(PRODUCT_ID_farbe)) {
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Farbe", true).commit();
                }
                if (productId.equals(PRODUCT_ID_widget)) {
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Widget", true).commit();
                }

                // The pro product unlocks all four features at once, and each flag is written and
                // committed separately.
                if (productId.equals(PRODUCT_ID_pro)) {
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Banner", true).commit();
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Events", true).commit();
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Farbe", true).commit();
                    getSharedPreferences("1000Tage", MODE_APPEND).edit()
                            .putBoolean("Widget", true).commit();
                }

                // Restarting from the launch intent with NEW_TASK and CLEAR_TOP rebuilds the app's
                // screens, so they read the new flags.
                Intent i = getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : bp.listOwnedProducts()) {
                    Log.e("!!!!!!!", "Owned Managed Product: " + sku);

                    if (sku.equals(PRODUCT_ID_werbung)) {
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Banner", true).commit();
                    }

                    if (sku.equals(PRODUCT_ID_events)) {
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Events", true).commit();
                    }

                    if (sku.equals(PRODUCT_ID_farbe)) {
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Farbe", true).commit();
                    }
                    if (sku.equals(PRODUCT_ID_widget)) {
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Widget", true).commit();
                    }

                    if (sku.equals(PRODUCT_ID_pro)) {
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Banner", true).commit();
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Events", true).commit();
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Farbe", true).commit();
                        getSharedPreferences("1000Tage", MODE_APPEND).edit()
                                .putBoolean("Widget", true).commit();
                    }
                }

                for (String sku : bp.listOwnedSubscriptions()) {}
            }

        });


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The blank title of spaces leaves only the up arrow and background visible in the action
        // bar.
        getSupportActionBar().setTitle("    ");

        // Images are cached in memory only, rotated according to their EXIF data, and decoded as
        // full 32-bit ARGB bitmaps.
        options =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(false)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build();

        imageLoader = ImageLoader.getInstance();
        ImageView background = (ImageView) findViewById(R.id.background);

        imageLoader.displayImage("drawable://" + R.drawable.background_1_gallery, background, options);


        // Each button starts the purchase flow for one product, and all of them go through
        // purchase, so the readiness check applies to every one.
        Button btn_purchase = (Button) findViewById(R.id.purchase_ad);

        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(PRODUCT_ID_werbung);
            }
        });

        Button btn_pruchase_ev = (Button) findViewById(R.id.purchase_event);

        btn_pruchase_ev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(PRODUCT_ID_events);
            }
        });

        Button btn_pruchase_color = (Button) findViewById(R.id.purchase_color);

        btn_pruchase_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(PRODUCT_ID_farbe);
            }
        });

        Button btn_pruchase_widget = (Button) findViewById(R.id.purchase_widget);

        btn_pruchase_widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(PRODUCT_ID_widget);
            }
        });


        Button btn_pruchase_pro = (Button) findViewById(R.id.purchase_pro);

        btn_pruchase_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(PRODUCT_ID_pro);
            }
        });


        // When the flag is set, the ad view is left unloaded but keeps its layout size, unlike
        // InfoActivity, which collapses it.
        if (!getSharedPreferences("1000Tage", MODE_APPEND).getBoolean("Banner", false)) {
            // google ads vorbereiten
            AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
    }

    /**
     * A tap before billing is initialized only shows a toast. Otherwise the processor opens the
     * store's purchase screen from this activity, and the result comes back through
     * onActivityResult.
     */
    void purchase(String PRODUCT_ID) {
        // verify that billing is ready
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }


        bp.purchase(this, PRODUCT_ID);
    }


    /**
     * Uses the same readiness guard as purchase, then asks the processor to reload owned purchases
     * from Google Play.
     */
    void restore() {
        // verify that billing is ready
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }


        if (bp.loadOwnedPurchasesFromGoogle()) {
            for (String sku : bp.listOwnedProducts()) {}
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up arrow enabled in onCreate behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Releases the processor's connection to the billing service before the activity goes
        // away.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor consumes results of its own purchase requests and returns true for them;
        // any other result falls through to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
