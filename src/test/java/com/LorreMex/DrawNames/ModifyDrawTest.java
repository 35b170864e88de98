/*
 * Checks the list of saved drawings and the action dialog each row opens. Zeta is stored before
 * Alpha yet listed after it, so the list is ordered by title, and Zeta gets one winner so it
 * counts as in progress. The helper choose clicks a row, picks an action, optionally confirms a
 * follow-up dialog and returns the started intent, so each action is judged by what it launches or
 * changes in the database.
 */
package com.LorreMex.DrawNames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.LorreMex.DrawNames.DBAdapter.DrawingType;
import com.MAF_LorreMex.DrawNames.R;
import com.RalriNor.ShareDataSocial.ShareDataSocial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModifyDrawTest {
    /**
     * Positions of the actions in the row dialog, in the order it lists them.
     */
    private static final int PERFORM = 0, SHOW = 1, SHARE = 2, MODIFY = 3, DELETE = 4;

    private static Intent choose(ModifyDraw activity, int row, int action, boolean confirm) {
        ListView list = activity.getListView();
        // Idling first lets the list create its rows before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        shadowOf(Looper.getMainLooper()).idle();
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listByTitleAndEachAction() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        for (String title : new String[] {"Zeta", "Alpha"}) {
            ArrayList<DrawName> names = new ArrayList<>();
            names.add(new DrawName(-1, title + "1", -1, 1, -1));
            names.add(new DrawName(-1, title + "2", -1, 1, -1));
            db.insertDrawing(0, new Drawing(-1, title, DrawingType.SingleName), -1, names, null);
        }
        long zeta = db.getTitleByName("Zeta").drawingId;
        long winnerId = db.getNamesForTitle(zeta).get(0).participantId;
        // One winner puts Zeta in progress, which drives the show warning and the modify
        // confirmation below.
        db.insertWinner(new DrawnEntry(1, winnerId, "Zeta1", -1, false, System.currentTimeMillis()));

        ModifyDraw activity = Robolectric.buildActivity(ModifyDraw.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(2, list.getCount());
        // Column 1 of each cursor row holds the title.
        assertEquals("Alpha", ((Cursor) list.getItemAtPosition(0)).getString(1));
        assertEquals("Zeta", ((Cursor) list.getItemAtPosition(1)).getString(1));

        // Sharing sends Zeta's results text, with its winner, to ShareDataSocial.
        Intent share = choose(activity, 1, SHARE, false);
        assertEquals(ShareDataSocial.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Zeta1"));
        // Show still passes the title but also toasts the in-progress warning.
        assertEquals("Zeta", choose(activity, 1, SHOW, false).getStringExtra("TitleName"));
        assertEquals(activity.getString(R.string.warning_this_drawing_is_still_in_progress),
                ShadowToast.getTextOfLatestToast());
        Intent perform = choose(activity, 0, PERFORM, false);
        assertEquals(PerformDrawing.class.getName(), perform.getComponent().getClassName());
        assertEquals("Alpha", perform.getStringExtra("TitleName"));

        // Modifying a drawing with results needs confirmation, which clears its winners and opens
        // the edit screen with the id in title_id.
        Intent modify = choose(activity, 1, MODIFY, true);
        assertEquals(CreateDrawNew.class.getName(), modify.getComponent().getClassName());
        assertEquals(zeta, modify.getLongExtra("title_id", -1));
        assertNull(db.getWinnersForTitle(zeta));

        // Confirmed delete removes Alpha from both the database and the list.
        choose(activity, 0, DELETE, true);
        assertFalse(db.titleExists("Alpha"));
        assertEquals(1, list.getCount());
    }
}
