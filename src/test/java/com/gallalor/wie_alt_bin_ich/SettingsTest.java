package com.gallalor.wie_alt_bin_ich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Context context = RuntimeEnvironment.getApplication();
    final Date date = new Date(System.currentTimeMillis() - 400 * MainActivityTest.DAY);
    Settings settings;

    @Before
    public void open() {
        new SharedPreference().saveFavorites(context, java.util.Arrays.asList(
                new Product("Erstes", date, "drawable://" + R.drawable.background_2_gallery, Color.WHITE, Color.BLUE, 0, 0),
                new Product("Zweites", date, "drawable://" + R.drawable.background_3_gallery, Color.WHITE, Color.RED, 0, 0)));
        reopen();
    }

    void reopen() {
        settings = Robolectric.buildActivity(Settings.class).setup().get();
    }

    View card(int position) {
        MainActivityTest.idle(0);
        return ((RecyclerView) settings.findViewById(R.id.recycler_view))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    int cards() {
        return ((RecyclerView) settings.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    List<Product> saved() {
        return new SharedPreference().getFavorites(context);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        MainActivityTest.idle(0);
    }

    void buy(String feature) {
        context.getSharedPreferences("1000Tage", Context.MODE_PRIVATE).edit().putBoolean(feature, true).commit();
    }

    void photoMenu(int item) {
        card(0).findViewById(R.id.fotos).performClick();
        shadowOf(dialog()).clickOnItem(item);
        MainActivityTest.idle(0);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowTheirEvents() throws Exception {
        assertEquals(2, cards());
        View card = card(1);
        assertEquals("Zweites", text(card, R.id.title));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(date), text(card, R.id.tv_date));
        assertEquals(new SimpleDateFormat("hh:mm").format(date), text(card, R.id.tv_time));
        assertEquals(Color.RED, ((ColorDrawable) card.findViewById(R.id.filtercolor).getBackground()).getColor());
        ImageView background = (ImageView) card.findViewById(R.id.background);
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(20);
            MainActivityTest.idle(0);
        }
        assertNotNull(background.getDrawable());
    }

    @Test
    public void titleDialogStoresOnFertigOnly() {
        for (String typed : new String[] {"Neu", ""}) {
            card(0).findViewById(R.id.title).performClick();
            ((EditText) dialog().findViewById(R.id.edit)).setText(typed);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(typed, text(card(0), R.id.title));
            assertEquals(typed, saved().get(0).getTitle());
        }
        card(0).findViewById(R.id.title).performClick();
        ((EditText) dialog().findViewById(R.id.edit)).setText("Verworfen");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", text(card(0), R.id.title));
        assertEquals("", saved().get(0).getTitle());
    }

    @Test
    public void coloursNeedFarbe() {
        card(0).findViewById(R.id.title).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Vollversion", shadowOf(dialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(InAppActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        photoMenu(2);
        assertEquals("Vollversion", shadowOf(dialog()).getTitle());
        assertEquals(Color.WHITE, saved().get(0).getTextcolor());

        buy("Farbe");
        card(0).findViewById(R.id.title).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        ColorPicker picker = (ColorPicker) dialog().findViewById(R.id.picker);
        picker.setColor(Color.YELLOW);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(picker.getColor(), saved().get(0).getTextcolor());
        assertEquals(picker.getColor(), ((TextView) card(0).findViewById(R.id.tv_date)).getCurrentTextColor());

        photoMenu(2);
        picker = (ColorPicker) dialog().findViewById(R.id.picker);
        picker.setColor(Color.GREEN);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(picker.getColor(), saved().get(0).getBackgroundcolor());
        assertEquals(picker.getColor(), ((ColorDrawable) card(0).findViewById(R.id.filtercolor).getBackground()).getColor());
    }

    /** The gallery's content provider: every picked image is /sdcard/DCIM/foto.jpg. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            if (uri.getLastPathSegment().equals("8")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"/sdcard/DCIM/foto.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void galleryPhotoBecomesTheBackground() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        photoMenu(0);
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        shadowOf(settings).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("drawable://" + R.drawable.background_2_gallery, saved().get(0).getBackground());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals("file:///sdcard/DCIM/foto.jpg", saved().get(0).getBackground());
        Uri noPath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
        assertEquals(noPath.toString(), saved().get(0).getBackground());

        card(1).findViewById(R.id.fotos).performClick();
        shadowOf(dialog()).clickOnItem(0);
        int request = shadowOf(settings).getNextStartedActivityForResult().requestCode;
        reopen();
        shadowOf(settings).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(pick.getData()));
        assertEquals("file:///sdcard/DCIM/foto.jpg", saved().get(1).getBackground());
    }

    @Test
    public void wallpaperCellPicksItsBackground() {
        photoMenu(1);
        AlertDialog wallpapers = dialog();
        GridView grid = (GridView) wallpapers.findViewById(R.id.gridView);
        assertEquals(5, grid.getAdapter().getCount());
        ImageView cell = (ImageView) grid.getAdapter().getView(4, null, grid);
        assertEquals(R.drawable.background_5_gallery, shadowOf(cell.getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 2, 2);
        assertEquals("drawable://" + R.drawable.background_3_gallery, saved().get(0).getBackground());
        assertFalse(wallpapers.isShowing());
    }

    /** Picks a date, then a time, for the card as a user does. */
    ShadowAlarmManager.ScheduledAlarm setDate(int card, int year, int month, int day, int hour, int minute) {
        card(card).findViewById(R.id.datum_).performClick();
        MainActivityTest.idle(0);
        DatePickerDialog datePicker = (DatePickerDialog) settings.getSupportFragmentManager().findFragmentByTag("datepick");
        datePicker.onDayOfMonthSelected(year, month, day);
        datePicker.getView().findViewById(R.id.done).performClick();
        MainActivityTest.idle(0);
        DialogFragment timePicker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("timepick");
        ((RadialPickerLayout) timePicker.getView().findViewById(R.id.time_picker)).setTime(hour, minute);
        timePicker.getView().findViewById(R.id.done_button).performClick();
        MainActivityTest.idle(0);
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void dateThenTimeSavesTheDateAndSetsTheAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = setDate(1, 2020, Calendar.FEBRUARY, 29, 14, 30);

        assertEquals("29.02.2020", text(card(1), R.id.tv_date));
        assertEquals("02:30", text(card(1), R.id.tv_time));
        Calendar saved = Calendar.getInstance();
        saved.setTime(saved().get(1).getDate());
        assertEquals("2020-02-29 14:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(saved.getTime()));
        assertEquals(saved.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(864000000L, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(1, fired.getIntExtra("Index", -1));
    }

    @Test
    public void deleteRemovesTheCardAndItsAlarmButNeverTheLast() {
        long later = setDate(1, 2030, Calendar.MAY, 1, 9, 0).getTriggerAtMs();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, date.getTime(),
                PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class).putExtra("Index", 0), 0));
        context.getSharedPreferences("1000TageWidget", 0).edit().putInt("5", 1).putInt("6", 0).commit();
        card(0).findViewById(R.id.btn_del).performClick();
        assertEquals(1, cards());
        assertEquals("Zweites", saved().get(0).getTitle());
        ShadowAlarmManager.ScheduledAlarm moved = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(later, moved.getTriggerAtMs());
        assertEquals(0, shadowOf(moved.operation).getSavedIntent().getIntExtra("Index", -1));
        assertEquals("{5=0}", context.getSharedPreferences("1000TageWidget", 0).getAll().toString());

        card(0).findViewById(R.id.btn_del).performClick();
        assertEquals(1, cards());
        assertEquals(1, saved().size());
    }

    @Test
    public void shareSendsTitleAndCounters() {
        card(0).findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Erstes, 1 Jahre - 4 Quartale - 13 Monate - 57 Wochen - 400 Tage"));
    }

    void add() {
        ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
        MainActivityTest.idle(0);
    }

    @Test
    public void addIsLimitedUnlessEventsIsBought() {
        AlertDialog before = dialog();
        add();
        assertEquals(2, cards());
        assertEquals("Vollversion", shadowOf(dialog()).getTitle());
        assertTrue(dialog() != before);

        card(0).findViewById(R.id.btn_del).performClick();
        add();
        assertEquals(2, cards());
        assertEquals(2, saved().size());

        buy("Events");
        reopen();
        for (int i = 0; i < 9; i++) {
            add();
        }
        assertEquals(10, cards());
        assertEquals(10, saved().size());
        AlertDialog last = dialog();
        add();
        assertEquals(10, cards());
        assertTrue(dialog() == last);
    }

    @Test
    public void alarmShowsTheEventsDaysAsToastAndNotification() throws Exception {
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DATE, 100);
        ShadowAlarmManager.ScheduledAlarm alarm = setDate(1, ahead.get(Calendar.YEAR), ahead.get(Calendar.MONTH),
                ahead.get(Calendar.DATE), 23, 59);
        alarm.operation.send();
        MainActivityTest.idle(0);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);

        assertEquals("Zweites --> 100 Tage", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Zweites --> 100 Tage", shadowOf(shown).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildService(AlarmService.class, new Intent(context, AlarmService.class)).create().startCommand(0, 2);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, shadowOf(notifications).size());
    }
}
