/*
 * Walks the prize flow from the create screen: opening the prize list, adding two prizes through
 * the editor, editing one, deleting the other, and checking that OK hands the one remaining prize
 * back. Helpers from CreateDrawNewTest stand in for the activity round trips: started checks which
 * screen was launched, start builds it, and back links a finished screen to its caller.
 */
package com.LorreMex.DrawNames;

import static com.LorreMex.DrawNames.CreateDrawNewTest.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import com.MAF_LorreMex.DrawNames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrizeTest {

    @Test
    public void prizesAreAddedEditedDeletedAndHandedBack() {
        CreateDrawNew a = open();
        click(a, R.id.bPrizes);
        Intent prizes = started(a, Prize.class, 3);
        Prize p = start(Prize.class, prizes);

        click(p, R.id.createPrize);
        Intent create = started(p, PrizeCreateEdit.class, 2);
        PrizeCreateEdit e = start(PrizeCreateEdit.class, create);
        type(e, R.id.prizeText, "Car");
        // After OK the positive answer keeps the editor open for a second prize, while the
        // negative one closes it with both saved.
        click(e, R.id.bOk);
        press(AlertDialog.BUTTON_POSITIVE);
        type(e, R.id.prizeText, "Bike");
        type(e, R.id.nPrizes, "3");
        click(e, R.id.bOk);
        press(AlertDialog.BUTTON_NEGATIVE);
        back(e, p, create);
        assertEquals(2, p.prizes.size());

        // Context item 0 on row 1 edits Bike, which opens with its count of 3.
        menu(p.getListView(), 1, 0);
        Intent edit = started(p, PrizeCreateEdit.class, 2);
        PrizeCreateEdit e2 = start(PrizeCreateEdit.class, edit);
        assertEquals("3", e2.nPrizesText.getText().toString());
        type(e2, R.id.prizeText, "Bicycle");
        click(e2, R.id.bOk);
        back(e2, p, edit);
        // Context item 1 on row 0 deletes Car once confirmed, leaving only Bicycle to hand back.
        menu(p.getListView(), 0, 1);
        press(AlertDialog.BUTTON_POSITIVE);

        click(p, R.id.bOk);
        back(p, a, prizes);
        assertEquals(1, a.prizes.size());
        assertEquals("Bicycle", a.prizes.get(0).prizeName);
        assertEquals(3, a.prizes.get(0).count);
    }
}
