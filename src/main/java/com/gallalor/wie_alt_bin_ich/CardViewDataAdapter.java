/*
 * Shows each saved dated card as one RecyclerView item and lets the user edit its title, date and
 * time, text and filter colours and background, share elapsed-time figures, add cards and delete
 * them. The products list is read from SharedPreference once in the constructor and saved back in
 * full after every change. A card's index in that list is also its alarm request code, its offset
 * in the gallery request code, and the value a widget stores, so remove() shifts all three. Colour
 * editing and the card limit depend on boolean flags in the "1000Tage" preferences, and the
 * context must be a FragmentActivity.
 */
package com.gallalor.wie_alt_bin_ich;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adapter over the products list, where list order equals item position, so every index-based key
 * (alarms, gallery results, widgets) follows that order.
 */
public class CardViewDataAdapter extends RecyclerView.Adapter<CardViewDataAdapter.ViewHolder> {
    /**
     * The request code used for the gallery pick, plus the picking card's index. onActivityResult
     * reads the card back from it.
     */
    private static int LOAD_IMAGE_RESULTS = 939;
    /**
     * Upper bound on card count enforced by add(); the constructor raises it from 2 to 10 when the
     * "Events" flag is set.
     */
    int limitPages = 2;

    /**
     * Storage for the whole card list: loaded once in the constructor and written back in full
     * after each edit, add or removal.
     */
    SharedPreference prefs = new SharedPreference();

    /**
     * Schedules the per-card reminders, keyed by card index; obtained once in the constructor.
     */
    AlarmManager alarmManager;

    /**
     * Holds a card's inflated root view, from which onBindViewHolder finds every child, and the
     * card's banner ad view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public EditText edText;
        public AdView adView;

        public ViewHolder(View itemLayoutView,AdView adView) {
            super(itemLayoutView);
            view = itemLayoutView;
            this.adView = adView;
        }

    }

    /**
     * Used for resources, preferences, dialogs and alarms; it is also cast to Activity and
     * FragmentActivity, so it must be one.
     */
    Context context;
    /**
     * The cards in display order; positions and indexOf results into this list drive alarms,
     * widgets and gallery results.
     */
    List<Product> products;

    /**
     * Used only by add() to scroll to a newly inserted card.
     */
    RecyclerView mRecyclerView;

    /**
     * Shared image options: memory cache on, disk cache off, EXIF rotation applied, full 32-bit
     * bitmaps.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;

    /**
     * Card text font, loaded from assets once in the constructor and reused for every bind.
     */
    Typeface font;
    /**
     * Each new holder inflates a card and starts an ad request at once; onBindViewHolder may later
     * collapse that ad to zero height.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cardview, null);

        AdView adView = (AdView) itemLayoutView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView,adView);
        Log.e("!!!!!!","Create Viewholder");
        return viewHolder;
    }

    /**
     * Reads the limit flag, builds the image options, loads the saved cards and, when nothing was
     * stored, seeds two default cards.
     */
    public CardViewDataAdapter(Context context, RecyclerView mRecyclerView) {
        this.context = context;
        // The "Events" flag lifts the card limit; without it limitPages stays 2.
        if(context.getSharedPreferences("1000Tage", Context.MODE_APPEND).getBoolean("Events", false)){
            limitPages = 10;
        }
        this.mRecyclerView = mRecyclerView;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        imageLoader = ImageLoader.getInstance();
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Chalkduster.ttf");
        products = prefs.getFavorites(context);

        // A null result means no list was stored yet, so two default cards dated now are created.
        if(products == null) {
            products = new ArrayList<Product>();

            int resID = context.getResources().getIdentifier("background_4_gallery", "drawable", context.getPackageName());
            Product neu = new Product(context.getResources().getString(R.string.ereignis_schatz),new Date(),"drawable://"+resID,Color.WHITE,Color.BLACK,dpToPx(4),dpToPx(4));
            products.add(neu);

            resID = context.getResources().getIdentifier("background_5_gallery", "drawable", context.getPackageName());
            Product neu1 = new Product(context.getResources().getString(R.string.ereignis_kuss),new Date(),"drawable://"+resID,Color.WHITE,Color.BLACK,dpToPx(4),dpToPx(4));
            products.add(neu1);
            // The seeded list is stored right away, like any edited list.
            prefs.saveFavorites(context, products);
        }
        alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }



    /**
     * Fills one card from its Product and wires its listeners. The listeners capture the Product
     * object rather than the position and call indexOf when clicked, because positions shift after
     * removals.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.e("!!!!!!!!","Create Settings Position: "+ position);

        final Product product = products.get(position);


        // Background and filter colour are kept in local finals so later dialogs can update them
        // in place without a rebind.
        final ImageView background = (ImageView) holder.view.findViewById(R.id.background);
        imageLoader.displayImage(product.getBackground(), background, options);

        final RelativeLayout filtercolor = (RelativeLayout) holder.view.findViewById(R.id.filtercolor);
        filtercolor.setBackgroundColor(product.getBackgroundcolor());

        final TextView tv_date = (TextView) holder.view.findViewById(R.id.tv_date);
        tv_date.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);

        tv_date.setTypeface(font, Typeface.BOLD);
        tv_date.setTextColor(product.getTextcolor());
        // One Calendar per bind, shared by the date picker, the time picker and the share button;
        // those edits go into this object first.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(product.getDate());
        // Shown as day.month.year, for example 07.03.2015.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        tv_date.setText("" + formatter.format(cal.getTime()));

        final TextView tv_time = (TextView) holder.view.findViewById(R.id.tv_time);
        tv_time.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
        tv_time.setTypeface(font, Typeface.BOLD);
        tv_time.setTextColor(product.getTextcolor());
        // hh is the 12-hour field, so 14:05 is shown as 02:05.
        SimpleDateFormat formattertime = new SimpleDateFormat("hh:mm");
        tv_time.setText("" + formattertime.format(cal.getTime()));

        final EditText edit = (EditText) holder.view.findViewById(R.id.title);
        edit.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
        edit.setTypeface(font, Typeface.NORMAL);
        edit.setText(product.getTitle());
        edit.setTag(position);
        edit.setTextColor(product.getTextcolor());
        // Tapping the title opens an edit dialog rather than editing inline; its neutral button
        // leads to the text colour picker.
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat_Light));
                ab.setTitle(context.getResources().getString(R.string.Titel));
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = li.inflate(R.layout.edit_dialog, null);
                final EditText editDia = (EditText) dialogView.findViewById(R.id.edit);
                editDia.setText(product.getTitle());
                ab.setView(dialogView);
                ab.setPositiveButton(context.getResources().getString(R.string.Fertig), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // View and model are updated together, then the whole list is saved.
                        edit.setText(editDia.getText().toString());
                        product.setTitle(editDia.getText().toString());
                        prefs.saveFavorites(context, products);
                    }
                });
                ab.setNegativeButton(context.getResources().getString(R.string.Abbruch), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });
                // The neutral button opens the text colour picker when the "Farbe" flag is set and
                // an upgrade prompt otherwise.
                ab.setNeutralButton(context.getResources().getString(R.string.farbe), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(context.getSharedPreferences("1000Tage", Context.MODE_APPEND).getBoolean("Farbe", false)) {

                        AlertDialog.Builder colordialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat_Light));
                        colordialog.setTitle(context.getResources().getString(R.string.farbe));
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = li.inflate(R.layout.color_picker, null);
                        // The SV bar is attached to the picker, and the old centre shows the
                        // current colour next to the one being chosen.
                        final ColorPicker picker = (ColorPicker) dialogView.findViewById(R.id.picker);
                        final SVBar svBar = (SVBar) dialogView.findViewById(R.id.svbar);
                        picker.addSVBar(svBar);
                        picker.setOldCenterColor(product.getTextcolor());
                        picker.setColor(product.getTextcolor());
                        colordialog.setView(dialogView);
                        colordialog.setPositiveButton(context.getResources().getString(R.string.Fertig), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The chosen colour is applied to all three text views and stored
                                // as the card's text colour.
                                edit.setTextColor(picker.getColor());
                                tv_date.setTextColor(picker.getColor());
                                tv_time.setTextColor(picker.getColor());
                                product.setTextcolor(picker.getColor());
                                prefs.saveFavorites(context, products);
                            }
                        });
                        colordialog.setNegativeButton(context.getResources().getString(R.string.Abbruch), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        Dialog cd = colordialog.create();
                        cd.show();

                        }else{
                            // Upgrade prompt: the positive button opens InAppActivity, the
                            // negative one just closes it.
                            AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat_Light));
                            ab.setTitle(context.getResources().getString(R.string.vollverion_pro_title));
                            ab.setMessage(context.getResources().getString(R.string.vollversion_text));
                            ab.setPositiveButton(context.getResources().getString(R.string.vollversion_ja), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent i = new Intent(context, InAppActivity.class);
                                    context.startActivity(i);
                                }
                            });
                            ab.setNegativeButton(context.getResources().getString(R.string.vollversion_nein), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });
                            Dialog d = ab.create();
                            d.show();
                        }
                    }
                });
                Dialog d = ab.create();
                d.show();
            }
        });

        ImageButton fotos = (ImageButton) holder.view.findViewById(R.id.fotos);
        // The button icon goes through the same image loader and options as the backgrounds.
        imageLoader.displayImage("drawable://" + R.drawable.btn_fotos, fotos, options);
        fotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu index 0 picks from the gallery, 1 opens the built-in wallpaper grid, 2
                // opens the filter colour picker; the branches below test these indexes.
                final CharSequence[] items = {context.getResources().getString(R.string.Fotos), context.getResources().getString(R.string.Wallpaper), context.getResources().getString(R.string.farbe)};

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat_Light));
                builder.setTitle(context.getResources().getString(R.string.Wallpaper))
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                if (which == 0) {
                                    // The picked image comes back through the Activity's
                                    // onActivityResult, not through this listener. The request
                                    // code carries which card asked for it, so the answer still
                                    // finds its card when the activity was recreated meanwhile.
                                    Intent i = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                    ((Activity) context).startActivityForResult(i, LOAD_IMAGE_RESULTS + products.indexOf(product));
                                }
                                // Built-in wallpapers are chosen from a grid; the dialog's only
                                // button just closes it.
                                if (which == 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat_Light));
                                    ab.setTitle(context.getResources().getString(R.string.Wallpaper));
                                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View dialogView = li.inflate(R.layout.wallpaper,null);
                                    ab.setView(dialogView);
                                    ab.setPositiveButton(context.getResources().getString(R.string.Abbruch),new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });


                                    GridView gridView = (GridView)dialogView.findViewById(R.id.gridView);
                                    wallpaper_adapter adapter = new wallpaper_adapter(context);
                                    gridView.setAdapter(adapter);
                                    final Dialog d = ab.create();
                                    d.show();
                                    // The listener is set after show(); it needs the created
                                    // dialog d so it can dismiss it after a pick.
                                    gridView.setOnItemClickListener(
                                            new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent,
                                                                        View view, int position, long id) {
                                                    Log.e("appteam", "Clicked:" + position);
                                                    // Grid position p maps to drawable
                                                    // "background_(p+1)_gallery", so position 0 gives
                                                    // background_1_gallery.
                                                    int resID = context.getResources().getIdentifier("background_" + (position +1) +"_gallery", "drawable", context.getPackageName());
                                                    product.setBackground("drawable://"+resID);
                                                    imageLoader.displayImage(product.getBackground(), background, options);
                                                    // The new background is shown in this card directly,
                                                    // and the list is saved before the dialog closes.
                                                    prefs.saveFavorites(context, products);
                                                    int pos = products.indexOf(product);
                                                    Log.e("!!!!!!!","Wallpaper inside Position: "+ pos);
                                                    d.dismiss();
                                                }
                                            });

                                }
                                // Filter colour editing, gated by the same "Farbe" flag as the
                                // text colour.
                                if (which == 2) {

                                    if(context.getSharedPreferences("1000Tage", Context.MODE_APPEND).getBoolean("Farbe", false)) {

                                    AlertDialog.Builder colordialog = new AlertDialog.Builder(new ContextThemeWrapper(context,  R.style.Base_Theme_AppCompat_Light));
                                    colordialog.setTitle(context.getResources().getString(R.string.farbe));
                                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View dialogView = li.inflate(R.layout.color_picker, null);
                                    final ColorPicker picker = (ColorPicker) dialogView.findViewById(R.id.picker);
                                    final SVBar svBar = (SVBar) dialogView.findViewById(R.id.svbar);
                                    picker.addSVBar(svBar);
                                    // The picker starts from the card's current filter colour.
                                    picker.setOldCenterColor(product.getBackgroundcolor());
                                    picker.setColor(product.getBackgroundcolor());
                                    colordialog.setView(dialogView);
                                    colordialog.setPositiveButton(context.getResources().getString(R.string.Fertig), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Only the overlay layout and the stored background
                                            // colour change; the background image is kept.
                                            filtercolor.setBackgroundColor(picker.getColor());
                                            product.setBackgroundcolor(picker.getColor());
                                            prefs.saveFavorites(context, products);
                                        }
                                    });
                                    colordialog.setNegativeButton(context.getResources().getString(R.string.Abbruch), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                                    Dialog cd = colordialog.create();
                                    cd.show();
                                    }else{
                                        // Same upgrade prompt as for the text colour.
                                        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat_Light));
                                        ab.setTitle(context.getResources().getString(R.string.vollverion_pro_title));
                                        ab.setMessage(context.getResources().getString(R.string.vollversion_text));
                                        ab.setPositiveButton(context.getResources().getString(R.string.vollversion_ja), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent i = new Intent(context, InAppActivity.class);
                                                context.startActivity(i);
                                            }
                                        });
                                        ab.setNegativeButton(context.getResources().getString(R.string.vollversion_nein), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }

                                        });
                                        Dialog d = ab.create();
                                        d.show();



                                    }
                                }
                            }
                        });
                builder.show();
            }
        });

        // Date and time are set in two steps: the date picker opens the time picker, and only
        // onTimeSet stores the result.
        ImageButton datum = (ImageButton) holder.view.findViewById(R.id.datum_);
        imageLoader.displayImage("drawable://" + R.drawable.btn_datum, datum, options);

         // Initial hour and minute come from the card's stored time when the card is bound.
         final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                // Hour and minute go into the shared Calendar, which already holds the date from
                // onDateSet.
                cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
                cal.set(Calendar.MINUTE,minute);
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
                tv_time.setText("" + formatter.format(cal.getTime()));
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd.MM.yyyy");
                tv_date.setText("" + formatter2.format(cal.getTime()));
                // Stores the combined date and time and sets a reminder under the card's current
                // index, repeating every ten days from that moment.
                product.setDate(cal.getTime());
                prefs.saveFavorites(context, products);
                setAlarm(cal,products.indexOf(product));
            }
        },
                 cal.get(Calendar.HOUR_OF_DAY),
                 cal.get(Calendar.MINUTE), false, false);

        // The picker opens on the card's stored date when the card is bound.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                Log.e("!!!!!!!!", "Date set:");
                // Changes only the date fields; the month is zero-based, in the same form as the
                // Calendar.MONTH passed in below, and hour and minute stay as they were.
                cal.set(year, month, day);
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                tv_date.setText("" + formatter.format(cal.getTime()));

                // Opening the time picker from here puts the time step right after the date step.
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                timePickerDialog.setVibrate(false);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(ft, "timepick");
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), false);
        // Each tap shows the same picker instances built for this bind.
        datum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                datePickerDialog.setVibrate(false);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(ft, "datepick");
            }
        });


        ImageButton btn_del = (ImageButton) holder.view.findViewById(R.id.btn_del);
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by object, so the current index is looked up at click time.
                remove(product);
            }
        });

        // Shares the time since the card's date in several units as plain text through a chooser.
        ImageButton btn_share = (ImageButton) holder.view.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cur = Calendar.getInstance();
                cur.setTime(new Date());
                long ms1 = cal.getTimeInMillis();
                long ms2 = cur.getTimeInMillis();
                // Seconds from the card's date until now; negative for a future date, which the
                // Math.abs calls below turn positive.
                long totalsec = (ms2 - ms1)/1000;

                // Each unit is whole-number division, for example 129600 s (1.5 days) gives 2160
                // min, 36 h, 1 day, 0 weeks.
                long totalmin = totalsec/60;
                long totalh = totalsec/3600;
                long days = totalsec/86400;
                long weeks = totalsec/604800;
                // A month counts as 30 days (2592000 s) and a year as 365 days (31536000 s).
                long months = totalsec/2592000;
                long years = totalsec/31536000;
                // Estimates: 1.2 heartbeats per second, one blink per 3 seconds, one breath per 6
                // seconds; totalsec/3 is long division, so blinks are whole numbers.
                double heartrate = totalsec * 1.2;
                double eyes = totalsec/3;
                // A quarter counts as 90 days (7776000 s); kept fractional, so 129600 s gives
                // about 0.017, printed as 0.
                double quartal = totalsec/7.776E6;
                double breath = totalsec/6;
                // Groups digits by thousands and prints no fraction, so 155520.0 becomes 155,520.
                DecimalFormat form = new DecimalFormat("#,###,###");
                final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The title followed by each magnitude and its localized unit label, joined with "
                // - ".
                String shareBody = ""+product.getTitle()+", "+form.format(Math.abs(years))+context.getResources().getString(R.string.Jahre)+" - "+
                        form.format(Math.abs(quartal))+context.getResources().getString(R.string.Quartale)+" - "+form.format(Math.abs(months))+context.getResources().getString(R.string.Monate)+" - "+
                        form.format(Math.abs(weeks))+context.getResources().getString(R.string.Wochen)+" - "+form.format(Math.abs(days))+context.getResources().getString(R.string.Tage)+" - "+
                        form.format(Math.abs(totalh))+context.getResources().getString(R.string.Stunden)+ " - "+form.format(Math.abs(totalmin))+context.getResources().getString(R.string.Minuten)+
                        " - "+form.format(Math.abs(totalsec))+context.getResources().getString(R.string.Sekunden)+" - "+form.format(Math.abs(heartrate))+context.getResources().getString(R.string.Herzschlaege)+" - "+
                        form.format(Math.abs(eyes))+context.getResources().getString(R.string.Augenblinzeln)+" - "+form.format(Math.abs(breath))+context.getResources().getString(R.string.Atemzuege)
                        +" \nApp Download: https://play.google.com/store/apps/details?id=com.gallalor.wiealtbinich";

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick the app that receives the text.
                context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.teile)));
                int pos = products.indexOf(product);
                Log.e("!!!!!!!","Share inside Position: "+ pos);
            }
        });

        // When the "Banner" flag is set the ad view is shrunk to zero height; the ad requested in
        // onCreateViewHolder is kept.
        if (context.getSharedPreferences("1000Tage", Context.MODE_APPEND).getBoolean("Banner", false)) {
            ViewGroup.LayoutParams params = holder.adView.getLayoutParams();
            params.height = 0;
            holder.adView.setLayoutParams(params);
        }
    }

    /**
     * Equals the number of stored cards.
     */
    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Removes a card and keeps alarms and widgets pointing at the right cards after the indexes
     * shift.
     */
    public void remove(Product product) {
        // With one card left nothing happens, so the list never becomes empty.
        if(products.size() > 1) {
            int pos = products.indexOf(product);
            products.remove(pos);
            notifyItemRemoved(pos);
            prefs.saveFavorites(context, products);
            // The removed card's alarm used its old index as the request code.
            cancelAlarm(pos);
            // The later cards move up one place, and so do the alarms that were set for them.
            for (int i = pos; i < products.size(); i++) {
                // FLAG_NO_CREATE returns null when no alarm exists under code i+1, so only cards
                // that had one get a new alarm; matching ignores extras.
                if (PendingIntent.getBroadcast(context, i + 1, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE) != null) {
                    cancelAlarm(i + 1);
                    // Example: removing index 1 of three cards moves old card 2 to index 1, so its
                    // alarm under code 2 is cancelled and set again under code 1.
                    Calendar moved = Calendar.getInstance();
                    moved.setTime(products.get(i).getDate());
                    // Set anew in the past, it would fire at once; it keeps its ten-day steps instead.
                    while (moved.getTimeInMillis() < System.currentTimeMillis()) {
                        moved.add(Calendar.DATE, 10);
                    }
                    // cancelAlarm before this call lets setAlarm create a new PendingIntent whose
                    // "Index" extra holds the new index.
                    setAlarm(moved, i);
                }
            }
            // Widgets keep their card by index too: later ones move up, the removed one's widget
            // falls back to the first card.
            SharedPreferences widgets = context.getSharedPreferences(Seit1000TagenWidget.PREFS_NAME, Context.MODE_PRIVATE);
            // All widget changes are collected in one editor and written by a single commit.
            SharedPreferences.Editor shifted = widgets.edit();
            for (Map.Entry<String, ?> widget : widgets.getAll().entrySet()) {
                // Each stored value is read as the card index the widget shows.
                int shown = (Integer) widget.getValue();
                if (shown == pos) {
                    shifted.remove(widget.getKey());
                } else if (shown > pos) {
                    // Example: removing index 1 turns a widget showing 3 into 2, while one showing
                    // 0 stays unchanged.
                    shifted.putInt(widget.getKey(), shown - 1);
                }
            }
            shifted.commit();
        }
    }

    /**
     * Adds a default card at the end when under the limit; otherwise may offer the upgrade.
     */
    public void add() {
        if(products.size() < limitPages){
            // New cards get the first built-in background, the default title string and the
            // current date.
            int resID = context.getResources().getIdentifier("background_1_gallery", "drawable", context.getPackageName());
            Product neu = new Product(context.getResources().getString(R.string.Titel),new Date(),"drawable://"+resID,Color.WHITE,Color.BLACK,dpToPx(4),dpToPx(4));
            products.add(neu);
            // The new card is the last item, so its index is size-1, and it is saved and scrolled
            // into view.
            notifyItemInserted(products.size()-1);
            prefs.saveFavorites(context, products);
            mRecyclerView.smoothScrollToPosition(products.size()-1);
        }else{
            // The upgrade prompt appears only when the free limit of 2 is reached; with the raised
            // limit of 10 a full list just ignores the call.
            if(products.size() == 2){
                AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat_Light));
                ab.setTitle(context.getResources().getString(R.string.vollverion_pro_title));
                ab.setMessage(context.getResources().getString(R.string.vollversion_text));
                ab.setPositiveButton(context.getResources().getString(R.string.vollversion_ja), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(context, InAppActivity.class);
                        context.startActivity(i);
                    }
                });
                ab.setNegativeButton(context.getResources().getString(R.string.vollversion_nein), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });
                Dialog d = ab.create();
                d.show();
            }


        }
    }

    /**
     * The adapter is not an Activity, so these values reach it only when the host activity passes
     * its own result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.e("MyAdapter", "onActivityResult: " + resultCode + " " +requestCode);

        // The request code must be one passed to startActivityForResult above. Results that
        // were cancelled or carry no data are ignored.
        int card = requestCode - LOAD_IMAGE_RESULTS;
        // Example: request code 940 gives card 1; an unrelated code such as 100 gives -839 and is
        // ignored, as is any index past the list end.
        if (card >= 0 && card < products.size() && resultCode == Activity.RESULT_OK && null != data) {
            Product imageproduct = products.get(card);
            // The content URI of the picked image; it is resolved to a file path through the DATA
            // column.
            Uri pickedImage = data.getData();
// Read the picked image path using the content resolver
            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(pickedImage, filePath, null, null, null);
            String imagePath = null;
            // The cursor may be null or empty, or lack the column; in each case imagePath stays
            // null.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePath[0]) >= 0) {
                imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
            }

// Use the picked file as the card's background; a provider that gives no file path is read
// through the picked content URI itself
            imageproduct.setBackground(imagePath != null ? "file://"+imagePath : pickedImage.toString());
            // notifyDataSetChanged rebinds every card, so the picked card loads its new
            // background.
            prefs.saveFavorites(context, products);
            notifyDataSetChanged();

            // Closed only here because only this branch queries.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Schedules the reminder for card RQS at targetCal, with the index both as request code and as
     * the "Index" extra.
     */
    private void setAlarm(Calendar targetCal,int RQS){
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Index",RQS);
        // Flags 0 returns the existing PendingIntent for this request code and receiver when there
        // is one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RQS, intent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
        // The repeat interval is ten days. This call reuses the same PendingIntent, so it replaces
        // the one-shot alarm set on the line above: the first alarm fires at the target time and
        // then again every ten days.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY*10, pendingIntent);

    }

    /**
     * Stops the alarm under request code RQS, and cancels the PendingIntent itself.
     */
    private void cancelAlarm(int RQS){
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Extras are not part of matching, so this finds the alarm set with an "Index" extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RQS, intent, 0);
        alarmManager.cancel(pendingIntent);
        // Once cancelled, a FLAG_NO_CREATE lookup no longer finds it, and the next getBroadcast
        // creates a fresh one.
        pendingIntent.cancel();
    }

    /**
     * Uses the system display density and truncates: at density 2.625, 4 dp gives 10.5, returned
     * as 10.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The inverse, also truncated: at density 2.625, 10 px gives about 3.8, returned as 3.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
