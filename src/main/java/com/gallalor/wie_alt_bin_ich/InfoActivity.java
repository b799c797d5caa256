/*
 * Shows an information screen with a styled title and fourteen label and text-field pairs whose
 * text is kept in the "1000Tage" preferences. Each field is filled from its key at start and
 * written back on every change. The background comes through the shared image loader. The ad
 * banner loads unless the "Banner" flag set by InAppActivity is true, in which case it is
 * collapsed to zero height.
 */
package com.gallalor.wie_alt_bin_ich;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InfoActivity extends ActionBarActivity {
    Toolbar toolbar;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Typeface font;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("    ");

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

        TextView title = (TextView) findViewById(R.id.title);
        // One typeface serves the title, drawn bold, and every label, drawn normal; the title also
        // gets subpixel text positioning.
        font = Typeface.createFromAsset(getAssets(), "fonts/Chalkduster.ttf");
        title.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
        title.setTypeface(font, Typeface.BOLD);

        // The arrays have 15 slots so that indices match the numeric suffix of the view IDs; slot
        // 0 stays unused, and the loop covers 1 to 14.
        TextView[] tv = new TextView[15];
        EditText[] ed = new EditText[15];

        for (int i = 1; i < 15; i++) {
            String tvID = "tv" + i;
            String edID = "ed" + i;


            // Views are found by name at run time: for example, i = 3 resolves tv3 and ed3. The
            // layout must contain every pair, since each view is used without a null check.
            int resIDtv = getResources().getIdentifier(tvID, "id", getPackageName());
            int resIDed = getResources().getIdentifier(edID, "id", getPackageName());

            tv[i] = (TextView) findViewById(resIDtv);
            ed[i] = (EditText) findViewById(resIDed);

            tv[i].setTypeface(font, Typeface.NORMAL);

            // Field i reads and writes key "SchatzEd" + i, so field 7 uses "SchatzEd7"; an empty
            // string is shown if nothing is stored.
            ed[i].setText(getSharedPreferences("1000Tage", MODE_PRIVATE)
                    .getString("SchatzEd" + i, ""));

            // The anonymous watcher needs a final copy of the loop index to capture it.
            final int finalI = i;
            TextWatcher tw = new TextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    // Saves after every edit with commit, which is one synchronous disk write per
                    // keystroke.
                    getSharedPreferences("1000Tage", MODE_PRIVATE).edit()
                            .putString("SchatzEd" + finalI, s.toString()).commit();
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            };
            // The watcher is attached after the stored text is set, so filling the field does not
            // immediately write the same value back.
            ed[i].addTextChangedListener(tw);
        }

        AdView adView = (AdView) findViewById(R.id.adView);


        if (!getSharedPreferences("1000Tage", MODE_APPEND).getBoolean("Banner", false)) {

            // google ads vorbereiten
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else{
            // keine Anzeige für Werbecontainer
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            // Zero height removes the ad's space from the layout instead of leaving an empty area.
            params.height = 0;
            adView.setLayoutParams(params);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

}
