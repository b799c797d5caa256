/*
 * Robolectric tests of the home-screen widget and its configuration activity. Before each test,
 * two events are saved as favorites (one 400 days past, one about 30 days ahead) and a widget is
 * placed. Each test launches the configure activity, answers its dialogs through SettingsTest
 * helpers, and checks the widget's views through the shadow widget manager. The event picked for
 * each widget is stored in the "1000TageWidget" preferences, keyed by the widget id as a string.
 */
package com.gallalor.wie_alt_bin_ich;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final Context context = RuntimeEnvironment.getApplication();
    final AppWidgetManager widgets = AppWidgetManager.getInstance(context);
    final ShadowAppWidgetManager launcher = shadowOf(widgets);
    int widget;

    @Before
    public void placeWidget() {
        // Both dates are offset from this one instant. The extra half day on the second event sits
        // between day 30 and 31, and the tests expect "30".
        long now = System.currentTimeMillis();
        new SharedPreference().saveFavorites(context, Arrays.asList(
                new Product("Vorher", new Date(now - 400 * MainActivityTest.DAY), "drawable://" + R.drawable.background_1_gallery,
                        Color.YELLOW, Color.BLUE, 0, 0),
                new Product("Bald", new Date(now + 30 * MainActivityTest.DAY + MainActivityTest.DAY / 2),
                        "drawable://" + R.drawable.background_2_gallery, Color.GREEN, Color.RED, 0, 0)));
        // The widget id is kept in a field and reused by every test and by assertShows.
        widget = launcher.createWidget(Seit1000TagenWidget.class, R.layout.seit1000_tagen_widget);
    }

    /**
     * A null id leaves the extra out entirely. setup() drives the activity through create, start
     * and resume, so its dialog already exists when this returns.
     */
    Activity configure(Integer id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        if (id != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        }
        return Robolectric.buildActivity(AppWidgetConfigure.class, intent).setup().get();
    }

    /**
     * Reads the rendered widget view and checks the title, day count, unit label, title colour and
     * the overlay's background colour.
     */
    void assertShows(int id, String title, String days, int textColor, int overlay) {
        View view = launcher.getViewFor(id);
        TextView shownTitle = (TextView) view.findViewById(R.id.appwidget_title);
        assertEquals(title, shownTitle.getText().toString());
        assertEquals(days, ((TextView) view.findViewById(R.id.appwidget_num)).getText().toString());
        assertEquals("Tage", ((TextView) view.findViewById(R.id.appwidget_day)).getText().toString().trim());
        assertEquals(textColor, shownTitle.getCurrentTextColor());
        assertEquals(overlay, ((ColorDrawable) view.findViewById(R.id.filter_color).getBackground()).getColor());
    }

    /**
     * The "Widget" flag is unset here, so configuring shows the "Vollversion" purchase dialog.
     * Both answers finish the activity, and so does a missing or invalid id.
     */
    @Test
    public void configureWithoutWidgetOffersThePurchaseOrFinishes() {
        Activity activity = configure(widget);
        assertEquals("Vollversion", shadowOf(SettingsTest.dialog()).getTitle());
        SettingsTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = configure(widget);
        SettingsTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        assertTrue(configure(null).isFinishing());
        assertTrue(configure(AppWidgetManager.INVALID_APPWIDGET_ID).isFinishing());
    }

    @Test
    public void pickedEventIsShownByTheWidget() {
        // Setting the "Widget" flag in "1000Tage" skips the purchase dialog and shows the event
        // list instead.
        context.getSharedPreferences("1000Tage", Context.MODE_PRIVATE).edit().putBoolean("Widget", true).commit();
        Activity activity = configure(widget);
        AlertDialog list = SettingsTest.dialog();
        assertArrayEquals(new CharSequence[] {"Vorher", "Bald"}, shadowOf(list).getItems());
        // Item 1 is "Bald", so index 1 should be saved under this widget's id.
        shadowOf(list).clickOnItem(1);

        assertEquals(1, context.getSharedPreferences("1000TageWidget", Context.MODE_PRIVATE).getInt("" + widget, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widget, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        // "Bald" is 30.5 days ahead and shows as 30, in its own text and overlay colours.
        assertShows(widget, "Bald", "30", Color.GREEN, Color.RED);

        activity = configure(widget);
        // Cancelling a reconfiguration reports RESULT_CANCELED rather than OK.
        SettingsTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void updateRedrawsFromTheSavedEventsAndTapOpensTheApp() {
        // No index is saved yet, so the first render shows event 0.
        assertShows(widget, "Vorher", "400", Color.YELLOW, Color.BLUE);
        SharedPreference prefs = new SharedPreference();
        java.util.List<Product> events = prefs.getFavorites(context);
        events.get(0).setTitle("Umbenannt");
        prefs.saveFavorites(context, events);
        // Index 5 is beyond the two saved events, yet the redraw below still shows event 0 with
        // its new title.
        context.getSharedPreferences("1000TageWidget", 0).edit().putInt("" + widget, 5).commit();

        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(context, Seit1000TagenWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        // Runs the queued main-looper work, so the update broadcast is delivered before the view
        // is checked.
        MainActivityTest.idle(0);
        assertShows(widget, "Umbenannt", "400", Color.YELLOW, Color.BLUE);

        // Clicking the widget's root view should start MainActivity.
        launcher.getViewFor(widget).findViewById(R.id.main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
