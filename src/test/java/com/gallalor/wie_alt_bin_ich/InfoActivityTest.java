package com.gallalor.wie_alt_bin_ich;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void fieldsFromSettingsMenuAreKeptAsTyped() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_info, 0);
        Intent info = shadowOf(settings).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        for (int i = 1; i <= 14; i++) {
            field(activity, i).setText("Wert " + i);
        }
        field(activity, 3).setText("");
        activity.finish();

        activity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        for (int i = 1; i <= 14; i++) {
            String expected = i == 3 ? "" : "Wert " + i;
            assertEquals(expected, field(activity, i).getText().toString());
            assertEquals(expected, activity.getSharedPreferences("1000Tage", Context.MODE_PRIVATE)
                    .getString("SchatzEd" + i, null));
        }
    }

    static EditText field(InfoActivity activity, int i) {
        return (EditText) activity.findViewById(
                activity.getResources().getIdentifier("ed" + i, "id", activity.getPackageName()));
    }
}
