/*
 * Exercises the main activity and the screens it launches: the stored background, animated stars
 * and ad view, the reminder dialog, the create and modify buttons, every options menu entry, the
 * background selector's saved preferences, the feedback form's email intent and the more-apps
 * store links. Activities are never really started; each test reads the intent the shadow activity
 * recorded and, where the next screen matters, builds that screen from the intent. The helpers
 * start, background, menu and row are package-private statics.
 */
package com.LorreMex.DrawNames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.MAF_LorreMex.DrawNames.R;
import com.RalriNor.Feedback.FeedbackActivity;
import com.RalriNor.Feedback.FeedbackStrings;
import com.RalriNor.MoreAppsByDeveloper.AppViewHolder;
import com.RalriNor.MoreAppsByDeveloper.MoreAppsByDeveloperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Builds the main activity from the package's launch intent, as the launcher would, then idles
     * so work posted during setup has run before any check.
     */
    static LorreMex start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LorreMex main = Robolectric.buildActivity(LorreMex.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the drawable resource the main layout's background was created from, which is
     * comparable with BackgroundManager.backgroundResIds.
     */
    static int background(Activity a) {
        return shadowOf(a.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId();
    }

    /**
     * Fires an options item directly, asserting it was handled, and returns the intent it started.
     */
    static Intent menu(LorreMex main, int id) {
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(id)));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainScreen() {
        // Saving index 3 before launch shows that the stored choice, not a default, sets the
        // background.
        BackgroundManager.saveIndex(RuntimeEnvironment.getApplication(), 3);
        LorreMex main = start();
        assertEquals((int) BackgroundManager.backgroundResIds[3], background(main));
        // Each star must be visible with its frame animation already running.
        for (int id : new int[] {R.id.ivStar2, R.id.ivStar3, R.id.ivStar4}) {
            View star = main.findViewById(id);
            assertEquals(View.VISIBLE, star.getVisibility());
            assertTrue(((AnimationDrawable) star.getBackground()).isRunning());
        }
        View ad = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad view must be visible and have its private request field set, read through
        // reflection.
        assertNotNull(ReflectionHelpers.getField(ad, "request"));

        // A reminder dialog is showing after launch; its positive button opens the pro version
        // URL.
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.url_android_pro),
                shadowOf(main).getNextStartedActivity().getDataString());

        // The two main buttons start the create and modify screens.
        main.findViewById(R.id.buttonCreate).performClick();
        assertEquals(CreateDrawNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.buttonModify).performClick();
        assertEquals(ModifyDraw.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertEquals(DataActivity.class.getName(), menu(main, R.id.menu_data).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), menu(main, R.id.menu_feedback).getComponent().getClassName());
        // The more-apps intent carries the app store name in the Application Store extra, which
        // the more-apps screen reads.
        Intent more = menu(main, R.id.menu_moreappsbydeveloper);
        assertEquals(MoreAppsByDeveloperActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(main.getString(R.string.app_store), more.getStringExtra("Application Store"));
        // Rate opens the store page for this package through a market link.
        Intent rate = menu(main, R.id.menu_rateme);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        assertEquals(main.getString(R.string.url_android_pro), menu(main, R.id.menu_upgrade_pro).getDataString());
        // Exit finishes the activity instead of starting anything.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsPickBackground() {
        LorreMex main = start();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_changebackground));
        // The background selector is started for a result with request code 1, and the selector is
        // built from that same intent.
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, sent.requestCode);
        BackgroundSelector selector = Robolectric.buildActivity(BackgroundSelector.class, sent.intent).setup().get();
        ((Spinner) selector.findViewById(R.id.shakeSensitivity)).setSelection(4);
        ((Spinner) selector.findViewById(R.id.spCelebration)).setSelection(3);
        // Spinners are set and idled first because the grid click is what ends the screen; by then
        // the chosen positions must already be in place.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = selector.findViewById(R.id.backgroundGridView);
        // Clicking grid position 5 returns RESULT_OK and finishes the selector.
        grid.performItemClick(null, 5, 5);

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertTrue(selector.isFinishing());
        // All three choices land in DrawNamesPreferences: the grid position as background index
        // and the two spinner positions.
        SharedPreferences prefs = selector.getSharedPreferences("DrawNamesPreferences", 0);
        assertEquals(5, prefs.getInt("DrawNameBackgroundIndex", 0));
        assertEquals(4, prefs.getInt("PreferenceShakePosition", 0));
        assertEquals(3, prefs.getInt("PreferenceCelebrationPosition", 0));
        // Delivering the result makes the main activity apply the newly saved background index.
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals((int) BackgroundManager.backgroundResIds[5], background(main));
    }

    @Test
    public void feedbackSendsEmailThroughChooser() {
        LorreMex main = start();
        // The feedback screen is built from the intent the menu entry started.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                menu(main, R.id.menu_feedback)).setup().get();
        ((EditText) feedback.findViewById(R.id.message_edittext)).setText("Great app");
        ((EditText) feedback.findViewById(R.id.feedback_details_edittext)).setText("More hats");
        Spinner category = feedback.findViewById(R.id.category_spinner);
        category.setSelection(1);
        ((CheckBox) feedback.findViewById(R.id.include_info_checkbox)).setChecked(true);
        // The send control is taken as the last child of the form holding the message field.
        ViewGroup form = (ViewGroup) feedback.findViewById(R.id.message_edittext).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();

        // Sending wraps a plain-text ACTION_SEND email in a chooser and finishes the screen; the
        // subject names the chosen category, and the body holds both texts and, with the checkbox
        // ticked, ends with the included-info text.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains(category.getSelectedItem().toString()));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Great app") && body.contains("More hats"));
        assertTrue(body.endsWith(feedback.getString(FeedbackStrings.includedInfo)));
        assertTrue(feedback.isFinishing());
    }

    /**
     * RecyclerView binds no rows until measured and laid out, so the list is given a fixed 480 by
     * 4000 size before the holder at the position is fetched; a row not bound comes back null.
     */
    static AppViewHolder row(Intent intent, int position) {
        MoreAppsByDeveloperActivity more = Robolectric.buildActivity(MoreAppsByDeveloperActivity.class, intent).setup().get();
        RecyclerView list = more.findViewById(R.id.more_apps_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return (AppViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void moreAppsLinks() {
        LorreMex main = start();
        Intent intent = menu(main, R.id.menu_moreappsbydeveloper);
        AppViewHolder first = row(intent, 0);
        // The first row shows no pro button.
        assertEquals(View.GONE, first.proButton.getVisibility());
        // Row 1 is this app: open and pro link to the store pages of the free and pro packages.
        AppViewHolder drawNames = row(intent, 1);
        Activity more = (Activity) drawNames.itemView.getContext();
        drawNames.openButton.performClick();
        assertEquals("market://details?id=com.MAF_LorreMex.DrawNames", shadowOf(more).getNextStartedActivity().getDataString());
        drawNames.proButton.performClick();
        assertEquals("market://details?id=com.MAF_LorreMex.DrawNames.Pro", shadowOf(more).getNextStartedActivity().getDataString());

        // Changing the store extra switches the open link to that store's web address form for the
        // same package.
        AppViewHolder amazon = row(intent.putExtra("Application Store", "Amazon"), 1);
        amazon.openButton.performClick();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.MAF_LorreMex.DrawNames",
                shadowOf((Activity) amazon.itemView.getContext()).getNextStartedActivity().getDataString());
    }
}
