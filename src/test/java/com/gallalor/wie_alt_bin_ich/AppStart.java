package com.gallalor.wie_alt_bin_ich;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start: Robolectric is the host. Opens the launcher activity as a launcher does, lets
 * the main looper run for a few real seconds and prints the shown event with its counters.
 * Not part of the test run: mvn test -Dtest=AppStart -Dseconds=5
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> app = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        app.create();
        long started = System.currentTimeMillis();
        MainActivity activity = (MainActivity) app.start().postCreate(null).resume().visible().get();

        int seconds = Integer.getInteger("seconds", 5);
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        long ran = (System.currentTimeMillis() - started) / 1000;
        View page = shownPage((ViewPager) activity.findViewById(R.id.main_pager));
        System.out.println("Ereignis: " + ((TextView) page.findViewById(R.id.title)).getText()
                + " (App läuft seit " + ran + " s)");
        ViewPager counters = (ViewPager) page.findViewById(R.id.client_pager);
        for (int i = 0; i < counters.getAdapter().getCount(); i++) {
            counters.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View counter = shownPage(counters);
            System.out.println("  " + ((TextView) counter.findViewById(R.id.time)).getText()
                    + ((TextView) counter.findViewById(R.id.time_name)).getText());
        }
    }

    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new IllegalStateException("no page shown");
    }
}
