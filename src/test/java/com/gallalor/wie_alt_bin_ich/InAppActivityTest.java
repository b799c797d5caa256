package com.gallalor.wie_alt_bin_ich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    static final String[] FLAGS = {"Banner", "Events", "Farbe", "Widget"};
    static final int[] BUTTONS = {R.id.purchase_ad, R.id.purchase_event, R.id.purchase_color, R.id.purchase_widget,
            R.id.purchase_pro};
    static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");
    final Application context = RuntimeEnvironment.getApplication();

    /** Hands in a billing service, as Google Play would, that reports these products as owned. */
    void billing(final String... owned) {
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInAppBillingService.class}, (proxy, method, args) -> {
                    Bundle answer = new Bundle();
                    ArrayList<String> purchases = new ArrayList<String>();
                    for (int i = 0; "inapp".equals(args[2]) && i < owned.length; i++) {
                        purchases.add("{\"productId\":\"" + owned[i] + "\"}");
                    }
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
                    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent("kaufen"), 0));
                    return answer;
                });
        Binder binder = new Binder();
        binder.attachInterface(service, "com.android.vending.billing.IInAppBillingService");
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(BIND,
                new ComponentName("com.android.vending", "Billing"), binder);
    }

    InAppActivity open() throws Exception {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            MainActivityTest.idle(0);
        }
        return activity;
    }

    String flags() {
        SharedPreferences prefs = context.getSharedPreferences("1000Tage", Context.MODE_PRIVATE);
        String set = "";
        for (String flag : FLAGS) {
            set += prefs.getBoolean(flag, false) ? flag + " " : "";
        }
        return set.trim();
    }

    @Test
    public void withoutGooglePlayNothingIsBought() throws Exception {
        InAppActivity activity = open();
        for (int button : BUTTONS) {
            activity.findViewById(button).performClick();
        }
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("", flags());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        shadowOf(context).declareActionUnbindable(BIND.getAction());
        activity = open();
        for (int button : BUTTONS) {
            activity.findViewById(button).performClick();
            assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("", flags());
    }

    @Test
    public void restoredPurchasesSetTheirFlags() throws Exception {
        billing("10_ereignisse", "widget");
        open();
        assertEquals("Events Widget", flags());

        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        context.getSharedPreferences("1000Tage", Context.MODE_PRIVATE).edit().clear().commit();
        billing("pro_version");
        open();
        assertEquals("Banner Events Farbe Widget", flags());
    }

    @Test
    public void purchaseFailingTheSignatureCheckSetsNoFlag() throws Exception {
        billing();
        InAppActivity activity = open();
        activity.findViewById(R.id.purchase_pro).performClick();
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());

        activity.onActivityResult(32459, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"pro_version\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXI="));
        assertEquals("onBillingError: 102", ShadowToast.getTextOfLatestToast());
        assertEquals("", flags());
        assertFalse(activity.isFinishing());
    }
}
