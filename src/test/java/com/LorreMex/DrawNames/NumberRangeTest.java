/*
 * Feeds invalid start, end and count combinations to the number range screen and checks that each
 * is refused with its own warning while the screen stays open.
 */
package com.LorreMex.DrawNames;

import static com.LorreMex.DrawNames.CreateDrawNewTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.MAF_LorreMex.DrawNames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberRangeTest {

    /**
     * All three fields are retyped on every call, so each case stands alone; the latest message
     * must match the expected warning.
     */
    private static void check(NumberRange r, String start, String end, String count, int warning) {
        type(r, R.id.startnumbervalue, start);
        type(r, R.id.endnumbervalue, end);
        type(r, R.id.totalnumbersvalue, count);
        click(r, R.id.bOk);
        assertEquals(r.getString(warning), message());
    }

    @Test
    public void badRangesAreRefusedWithTheirMessage() {
        NumberRange r = Robolectric.buildActivity(NumberRange.class).setup().get();
        check(r, "", "5", "", R.string.warning_starting_number);
        check(r, "1", "", "", R.string.warning_enter_value_numbers);
        check(r, "1", "5", "3", R.string.error_both_fields);
        // End below start is refused.
        check(r, "5", "4", "", R.string.warning_total_numbers);
        // A count of 201 exceeds the 200 limit.
        check(r, "1", "", "201", R.string.warning_total_numbers_200);
        assertFalse(r.isFinishing());
    }
}
