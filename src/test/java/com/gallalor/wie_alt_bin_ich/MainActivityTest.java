package com.gallalor.wie_alt_bin_ich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowAdView.class, instrumentedPackages = "com.google.android.gms.ads")
public class MainActivityTest {
    static final long DAY = 86400000L;
    final Context context = RuntimeEnvironment.getApplication();

    /** Counts the ad requests that reach the AdView stand-in. */
    @Implements(AdView.class)
    public static class ShadowAdView extends ShadowView {
        static int requests;

        @Implementation
        protected void loadAd(AdRequest adRequest) {
            requests++;
        }
    }

    /** Starts the app as the launcher does. */
    static ActivityController<? extends Activity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
    }

    static MainActivity launch() throws Exception {
        return (MainActivity) start().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void saveEvents(long... daysAgo) {
        Product[] events = new Product[daysAgo.length];
        for (int i = 0; i < daysAgo.length; i++) {
            events[i] = new Product("Ereignis " + i, new Date(System.currentTimeMillis() - daysAgo[i] * DAY),
                    "drawable://" + R.drawable.background_1_gallery, Color.WHITE, Color.BLACK, 0, 0);
        }
        new SharedPreference().saveFavorites(context, Arrays.asList(events));
    }

    /** The outer page showing the event with this title. */
    static View page(Activity activity, String title) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.title)).getText().toString().equals(title)) {
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Swipes through the page's counters and returns each counter's view by its unit name. */
    static Map<String, TextView> counters(View page) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.client_pager);
        Map<String, TextView> counters = new HashMap<String, TextView>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle(0);
            for (int c = 0; c < pager.getChildCount(); c++) {
                View counter = pager.getChildAt(c);
                counters.put(((TextView) counter.findViewById(R.id.time_name)).getText().toString().trim(),
                        (TextView) counter.findViewById(R.id.time));
            }
        }
        return counters;
    }

    static String shown(Map<String, TextView> counters, String unit) {
        return counters.get(unit).getText().toString();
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

        Map<String, TextView> past = counters(page(activity, "Vorher"));
        assertEquals(11, past.size());
        assertEquals("400", shown(past, "Tage"));
        assertEquals("9,600", shown(past, "Stunden"));
        assertEquals("57", shown(past, "Wochen"));
        assertEquals("13", shown(past, "Monate"));
        assertEquals("4", shown(past, "Quartale"));
        assertEquals("1", shown(past, "Jahre"));
        assertEquals("576,000", shown(past, "Minuten"));
        assertTrue(shown(past, "Sekunden").startsWith("34,560,0"));

        Map<String, TextView> ahead = counters(page(activity, "Bald"));
        assertEquals("30", shown(ahead, "Tage"));
        assertEquals("4", shown(ahead, "Wochen"));
        assertEquals("1", shown(ahead, "Monate"));
        assertEquals("0", shown(ahead, "Jahre"));
    }

    @After
    public void endAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void tutorialShowsOnFirstStartUntilClosed() throws Exception {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.hand1));
        assertNotNull(activity.findViewById(R.id.hand2));
        idle(1200);
        assertEquals(2, ValueAnimator.getCurrentAnimationsCount());

        activity.findViewById(R.id.btn_close).performClick();
        assertNull(activity.findViewById(R.id.hand1));
        assertTrue(activity.getSharedPreferences("1000Tage", Context.MODE_PRIVATE).getBoolean("FirstStart", false));
        idle(1000);
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());

        assertNull(launch().findViewById(R.id.hand1));
    }

    @Test
    public void draggedBarsStayInBoundsAndKeepTheirMarginOnRelease() throws Exception {
        saveEvents(10, 20);
        MainActivity activity = launch();
        View page = page(activity, "Ereignis 0");
        View bar = page.findViewById(R.id.move_title);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int pager = page.findViewById(R.id.client_pager).getHeight();
        View ad = activity.findViewById(R.id.adView);
        int highest = height - (ad.getHeight() + ((ViewGroup.MarginLayoutParams) ad.getLayoutParams()).topMargin
                + pager + bar.getHeight());

        drag(bar, MotionEvent.ACTION_MOVE, 0);
        assertEquals(highest, margins(bar).bottomMargin);
        drag(bar, MotionEvent.ACTION_MOVE, height);
        assertEquals(0, margins(bar).bottomMargin);
        int y = height - pager - 30 - bar.getHeight() / 2;
        drag(bar, MotionEvent.ACTION_MOVE, y);
        assertEquals(30, margins(bar).bottomMargin);
        drag(bar, MotionEvent.ACTION_UP, y);

        View date = (View) counters(page).get("Sekunden").getParent();
        int top = height - pager;
        drag(date, MotionEvent.ACTION_MOVE, height);
        assertEquals(pager - date.getHeight(), margins(date).topMargin);
        drag(date, MotionEvent.ACTION_MOVE, 0);
        assertEquals(0, margins(date).topMargin);
        drag(date, MotionEvent.ACTION_MOVE, top + 40 + date.getHeight() / 2);
        assertEquals(40, margins(date).topMargin);
        drag(date, MotionEvent.ACTION_UP, 0);

        Product saved = new SharedPreference().getFavorites(context).get(0);
        assertEquals(30, saved.getBottommargin());
        assertEquals(40, saved.getTopmargin());
        View again = page(launch(), "Ereignis 0");
        assertEquals(30, margins(again.findViewById(R.id.move_title)).bottomMargin);
        assertEquals(40, margins((View) counters(again).get("Sekunden").getParent()).topMargin);
    }

    static void drag(View bar, int action, int y) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    static ViewGroup.MarginLayoutParams margins(View view) {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    @Test
    public void menuOpensSettingsAndPurchases() throws Exception {
        MainActivity activity = launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.action_purchase, 0);
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerLoadsUntilBannerIsBought() throws Exception {
        ShadowAdView.requests = 0;
        View ad = launch().findViewById(R.id.adView);
        assertEquals(1, ShadowAdView.requests);
        assertTrue(ad.getHeight() > 0);

        context.getSharedPreferences("1000Tage", Context.MODE_PRIVATE).edit().putBoolean("Banner", true).commit();
        ad = launch().findViewById(R.id.adView);
        assertEquals(1, ShadowAdView.requests);
        assertEquals(0, ad.getHeight());
    }

    @Test
    public void pagesShowTheListThatSettingsLeaves() throws Exception {
        saveEvents(10, 20);
        ActivityController<? extends Activity> main = start();
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.main_pager);
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        main.pause().stop();
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        RecyclerView cards = (RecyclerView) settings.get().findViewById(R.id.recycler_view);
        cards.getChildAt(0).findViewById(R.id.btn_del).performClick();
        settings.pause().stop().destroy();
        main.restart().start().resume();
        idle(0);

        assertEquals(1, pager.getAdapter().getCount());
        page(main.get(), "Ereignis 1");
    }

    @Test
    public void counterRefreshesThePageSwipedToUntilDestroyed() throws Exception {
        saveEvents(0, 400);
        ActivityController<? extends Activity> main = start();
        MainActivity activity = (MainActivity) main.get();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(1);
        main.pause().resume().pause().resume();
        idle(0);
        assertEquals(2, activity.updatelist.size());
        TextView seconds = counters(page(activity, "Ereignis 1")).get("Sekunden");
        seconds.setText("");
        idle(1000);
        assertTrue(seconds.getText().toString(), seconds.getText().toString().startsWith("34,560,0"));

        main.pause().stop().destroy();
        seconds.setText("");
        idle(1000);
        assertEquals("", seconds.getText().toString());
    }
}
