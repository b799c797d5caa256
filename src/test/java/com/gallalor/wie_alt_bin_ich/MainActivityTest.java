package com.gallalor.wie_alt_bin_ich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final long DAY = 86400000L;
    final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    /** The outer page showing the event with this title. */
    static View page(MainActivity activity, String title) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.title)).getText().toString().equals(title)) {
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Swipes through the page's counters and returns each value by its unit name. */
    static Map<String, String> counters(View page) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.client_pager);
        Map<String, String> counters = new HashMap<String, String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View counter = pager.getChildAt(c);
                counters.put(((TextView) counter.findViewById(R.id.time_name)).getText().toString().trim(),
                        ((TextView) counter.findViewById(R.id.time)).getText().toString());
            }
        }
        return counters;
    }

    @Test
    public void firstStartSeedsTwoEventsAndOtherDatesShowTheirCounters() throws Exception {
        MainActivity first = launch();
        assertEquals(2, ((ViewPager) first.findViewById(R.id.main_pager)).getAdapter().getCount());
        page(first, "Zusammen mit meinem Schatz");
        page(first, "Unser erster Kuss");
        assertEquals(2, new SharedPreference().getFavorites(context).size());
        first.finish();

        long now = System.currentTimeMillis();
        new SharedPreference().saveFavorites(context, Arrays.asList(
                new Product("Vorher", new Date(now - 400 * DAY), "drawable://" + R.drawable.background_1_gallery,
                        Color.WHITE, Color.BLACK, 0, 0),
                new Product("Bald", new Date(now + 30 * DAY + DAY / 2), "drawable://" + R.drawable.background_2_gallery,
                        Color.WHITE, Color.BLACK, 0, 0)));
        MainActivity activity = launch();

        Map<String, String> past = counters(page(activity, "Vorher"));
        assertEquals(11, past.size());
        assertEquals("400", past.get("Tage"));
        assertEquals("9,600", past.get("Stunden"));
        assertEquals("57", past.get("Wochen"));
        assertEquals("13", past.get("Monate"));
        assertEquals("4", past.get("Quartale"));
        assertEquals("1", past.get("Jahre"));
        assertEquals("576,000", past.get("Minuten"));
        assertTrue(past.get("Sekunden"), past.get("Sekunden").startsWith("34,560,0"));

        Map<String, String> ahead = counters(page(activity, "Bald"));
        assertEquals("30", ahead.get("Tage"));
        assertEquals("4", ahead.get("Wochen"));
        assertEquals("1", ahead.get("Monate"));
        assertEquals("0", ahead.get("Jahre"));
    }
}
