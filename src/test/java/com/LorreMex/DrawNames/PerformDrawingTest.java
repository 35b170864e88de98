/*
 * Runs drawings on the perform screen against a real database. save stores a titled drawing with
 * one name per ticket count plus prizes, open starts the screen for a title, and click and idle
 * advance the main looper five seconds so animations and posted draws finish. Tests cover drawing
 * by button, hat tap and shake, draw-all, the result list, sharing and clearing, how each drawing
 * type treats a winning name, the celebration preference, resuming a partly drawn drawing, and
 * closing without a known title.
 */
package com.LorreMex.DrawNames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.LorreMex.DrawNames.DBAdapter.DrawingType;
import com.MAF_LorreMex.DrawNames.R;
import com.RalriNor.ShareDataSocial.ShareDataSocial;
import com.github.jinatonic.confetti.ConfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerformDrawingTest {
    private Application app;
    private DBAdapter db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DBAdapter(app).open();
    }

    /**
     * Names are N0, N1 and so on with the matching ticket counts. A prize such as "2 Silver" takes
     * its count from the first character and its text from index 2, so only single-digit counts
     * fit. Returns the drawing id stored under the title.
     */
    private long save(String title, DrawingType type, int[] tickets, String... prizes) {
        ArrayList<DrawName> names = new ArrayList<>();
        for (int i = 0; i < tickets.length; i++) {
            names.add(new DrawName(-1, "N" + i, -1, tickets[i], -1));
        }
        ArrayList<SelectedNameRecord> list = new ArrayList<>();
        for (String p : prizes) {
            list.add(new SelectedNameRecord(Long.valueOf(-1), -1, p.charAt(0) - '0', p.substring(2)));
        }
        db.insertDrawing(0, new Drawing(-1, title, type), -1, names, list);
        return db.getTitleByName(title).drawingId;
    }

    /**
     * Writes the celebration choice to the preferences file the screen reads; commit stores it
     * before the screen opens.
     */
    private void celebrate(int position) {
        app.getSharedPreferences("DrawNamesPreferences", Context.MODE_PRIVATE).edit()
                .putInt("PreferenceCelebrationPosition", position).commit();
    }

    private PerformDrawing open(String title) {
        Intent intent = new Intent(app, PerformDrawing.class).putExtra("TitleName", title);
        return Robolectric.buildActivity(PerformDrawing.class, intent).setup().get();
    }

    /**
     * Advances the looper clock five seconds, running delayed work as well as queued work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void click(PerformDrawing a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Asks the adapter for a fresh row view, so text is read even when the list is hidden or not
     * laid out.
     */
    private static String cell(PerformDrawing a, int row, int id) {
        View v = a.getListView().getAdapter().getView(row, null, a.getListView());
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Confetti counts only as a ConfettiView added directly to the main layout.
     */
    private static boolean hasConfetti(PerformDrawing a) {
        ViewGroup main = (ViewGroup) a.findViewById(R.id.mainLayout);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof ConfettiView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawOneHatShakeAllThenListShareClear() {
        celebrate(0);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the screen opens so its shake detector has a
        // sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Five one-ticket names and three prizes: one Gold and two Silver.
        long id = save("Cup", DrawingType.SingleName, new int[] {1, 1, 1, 1, 1}, "1 Gold", "2 Silver");
        PerformDrawing a = open("Cup");

        // No idle after this click, so the confetti is checked while still attached.
        a.findViewById(R.id.button_pd_Draw).performClick();
        assertTrue(hasConfetti(a));
        idle();
        click(a, R.id.rlHat);
        // Clearing lastShakeTime keeps the shake from falling in the gap after an earlier one; the
        // reading then gives the third result after button and hat.
        a.shakeDetector.lastShakeTime = 0;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, 30}).setTimestamp(1).build());
        idle();
        assertEquals(3, a.getListView().getAdapter().getCount());
        // Draw all takes the two names left in the hat.
        click(a, R.id.button_pd_DrawAll);

        List<DrawnEntry> saved = db.getWinnersForTitle(id);
        assertEquals(5, saved.size());
        HashSet<String> names = new HashSet<>();
        // Prizes follow place order, one per unit of count: Gold for place 1, Silver for places 2
        // and 3, nothing after.
        String[] prizes = {"Gold", "Silver", "Silver", "", ""};
        for (int i = 0; i < 5; i++) {
            names.add(saved.get(i).getParticipantName());
            assertEquals(Integer.toString(i + 1), cell(a, i, R.id.tvPlace));
            assertEquals(saved.get(i).getParticipantName(), cell(a, i, R.id.tvNameText));
            assertEquals(prizes[i], cell(a, i, R.id.tvPrize));
            assertFalse(cell(a, i, R.id.tvDateTime).isEmpty());
        }
        // Five distinct winners show a SingleName draw never repeats a name.
        assertEquals(5, names.size());

        // The menu toggles the result list, hiding it here.
        shadowOf(a).clickMenuItem(R.id.menu_show_hide_result_list);
        assertEquals(View.GONE, a.getListView().getVisibility());
        shadowOf(a).clickMenuItem(R.id.menu_sharedrawing);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareDataSocial.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(saved.get(4).getParticipantName()));

        // Confirmed clear deletes the stored results and empties the list.
        shadowOf(a).clickMenuItem(R.id.menu_cleardrawing);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(db.getWinnersForTitle(id));
        assertEquals(0, a.getListView().getAdapter().getCount());
    }

    @Test
    public void byNameRemovesNameByTicketOneTicketRandomNothing() {
        // Celebration position 3 shows no confetti on a draw.
        celebrate(3);
        DrawingType[] types = {DrawingType.SingleName, DrawingType.SingleTicket, DrawingType.Random};
        for (int t = 0; t < 3; t++) {
            // N0 has no tickets and N1 two, so only N1 can win; three draws give one winner for
            // SingleName, which drops the name, two for SingleTicket, which drops one ticket per
            // draw, and three for Random, which drops nothing.
            long id = save("T" + t, types[t], new int[] {0, 2});
            PerformDrawing a = open("T" + t);
            a.findViewById(R.id.button_pd_Draw).performClick();
            assertFalse(hasConfetti(a));
            click(a, R.id.button_pd_Draw);
            click(a, R.id.button_pd_Draw);
            List<DrawnEntry> winners = db.getWinnersForTitle(id);
            assertEquals(t + 1, winners.size());
            for (DrawnEntry w : winners) {
                assertEquals("N1", w.getParticipantName());
            }
        }
    }

    @Test
    public void missingOrUnknownTitleClosesTheScreen() {
        // No TitleName extra and an unknown title both finish the screen at once.
        assertTrue(Robolectric.buildActivity(PerformDrawing.class).setup().get().isFinishing());
        assertTrue(open("Nobody").isFinishing());
    }

    @Test
    public void reopenedDrawingResumesNamesAndPrizeRoundThenDrawAllEmptiesHat() {
        // Tickets 2, 1 and 2 make five draws; prizes are three A then one B.
        long id = save("Re", DrawingType.SingleTicket, new int[] {2, 1, 2}, "3 A", "1 B");
        click(open("Re"), R.id.button_pd_Draw);

        // A second screen for the same title resumes after the draw made on the first, showing 1
        // in its count.
        PerformDrawing b = open("Re");
        assertEquals("1", ((TextView) b.findViewById(R.id.current_drawing_count)).getText().toString());
        // Draw all finishes the hat, so each name wins exactly as often as it has tickets.
        click(b, R.id.button_pd_DrawAll);
        List<DrawnEntry> winners = db.getWinnersForTitle(id);
        assertEquals(5, winners.size());
        int[] wins = new int[3];
        for (DrawnEntry w : winners) {
            // The digit after N indexes the name's win tally.
            wins[w.getParticipantName().charAt(1) - '0']++;
        }
        assertEquals("2 1 2", wins[0] + " " + wins[1] + " " + wins[2]);
        // Prizes follow place across both sessions: A for places 1 to 3, B for 4, none for 5.
        String[] prizes = {"A", "A", "A", "B", ""};
        for (int i = 0; i < 5; i++) {
            assertEquals(prizes[i], cell(b, i, R.id.tvPrize));
        }

        // With the hat empty, draw all only shows the all-drawn warning and stores nothing more.
        b.findViewById(R.id.button_pd_DrawAll).performClick();
        assertEquals(app.getString(R.string.warning_all_drawn_start),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(5, db.getWinnersForTitle(id).size());
    }
}
