/*
 * Robolectric tests for the AdsManager held by the LorreMex activity. They steer its behavior only
 * through the default SharedPreferences: the interStitialCount counter, and the
 * NextPaidAppReminderTime and firstTimeAppRun keys for the paid-app reminder. Preferences are
 * seeded or read between activity lifecycle steps, and the main looper is idled so that posted
 * work has run before the checks.
 */
package com.LorreMex.DrawNames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.MAF_LorreMex.DrawNames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Reads the same default preferences the app writes, so a test can seed keys before a
     * lifecycle step and inspect them afterwards.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dueInterstitialLoadsOnResumeAndHidesLoadingText() {
        // setup runs create, start and resume, and on that first resume no interstitial has been
        // loaded.
        ActivityController<LorreMex> controller = Robolectric.buildActivity(LorreMex.class).setup();
        LorreMex main = controller.get();
        assertNull(main.adHelper.interstitialAd);
        controller.pause();
        // Seeded while paused, so the following onResume already sees a due count.
        prefs().edit().putInt("interStitialCount", 3).commit();
        controller.resume();
        View loading = main.findViewById(R.id.tvLoading);
        assertNotNull(main.adHelper.interstitialAd);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Starting the load has already put the counter back to 1, the same value
        // resetInterstitialCount stores.
        assertEquals(1, prefs().getInt("interStitialCount", 0));
        // The loading text stays visible until the posted main-looper work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void interstitialDueAfterTwoCountedActions() {
        AdsManager ads = Robolectric.buildActivity(LorreMex.class).setup().get().adHelper;
        // A fresh install starts below the threshold; two increments make an interstitial due, and
        // a reset stores 1 rather than 0.
        assertFalse(ads.shouldShowInterstitial());
        ads.incrementInterstitialCount();
        assertFalse(ads.shouldShowInterstitial());
        ads.incrementInterstitialCount();
        assertTrue(ads.shouldShowInterstitial());
        ads.resetInterstitialCount();
        assertEquals(1, prefs().getInt("interStitialCount", 0));
        assertFalse(ads.shouldShowInterstitial());
    }

    @Test
    public void reminderAtMostOnceInTenDays() {
        long before = System.currentTimeMillis();
        AdsManager ads = Robolectric.buildActivity(LorreMex.class).setup().get().adHelper;
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        // 864000000 ms is 10 × 24 × 60 × 60 × 1000, so the first run schedules the next reminder
        // at least ten days ahead.
        assertTrue(prefs().getLong("NextPaidAppReminderTime", 0) >= before + 864000000L);
        reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("firstTimeAppRun", true));

        ads.showPaidAppReminder();
        // Before the stored time no new dialog is built, so the latest dialog is still the first
        // one.
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());

        // Moving the due time into the past makes the next call show a new reminder.
        prefs().edit().putLong("NextPaidAppReminderTime", before - 1).commit();
        ads.showPaidAppReminder();
        assertNotSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
