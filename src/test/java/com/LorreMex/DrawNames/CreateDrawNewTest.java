/*
 * Drives CreateDrawNew end to end through Robolectric, starting from the main LorreMex screen.
 * Items 0 to 3 of the add-name chooser open CreateDrawNamesV2 with request 5, ContactList with 0,
 * NumberRange with 1 and FileExplorer with 4. Each child activity is built from the exact intent
 * that was started, and its result is relayed back by hand. Most helpers idle the main looper
 * after acting, because dialogs and follow-up work are posted rather than run inline.
 */
package com.LorreMex.DrawNames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MAF_LorreMex.DrawNames.R;
import com.ipaulpro.afilechooser.FileChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateDrawNewTest {

    /**
     * Returns the same three display names in a fixed order whatever the query, so once it is
     * registered the contact list shows Cara, Dan and Eve at positions 0 to 2.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"display_name"});
            c.addRow(new Object[] {"Cara"});
            c.addRow(new Object[] {"Dan"});
            c.addRow(new Object[] {"Eve"});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Presses the create button and builds CreateDrawNew from the very intent the main screen
     * started, extras included.
     */
    static CreateDrawNew open() {
        LorreMex main = Robolectric.buildActivity(LorreMex.class).setup().get();
        main.findViewById(R.id.buttonCreate).performClick();
        return start(CreateDrawNew.class, shadowOf(main).getNextStartedActivity());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * populateItems makes the list create its row views, so getChildAt(position) returns a view
     * for the rows it creates.
     */
    static void tap(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    // Taps a row, then picks item 0 (edit) or 1 (delete) of the menunamesoptions menu it opens.
    static void menu(ListView list, int position, int item) {
        tap(list, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * Consumes the next started-for-result intent and fails unless both the target class and the
     * request code match.
     */
    static Intent started(Activity a, Class<?> cls, int requestCode) {
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), f.intent.getComponent().getClassName());
        assertEquals(requestCode, f.requestCode);
        return f.intent;
    }

    /**
     * Robolectric does not route results between activities, so this copies the finished
     * activity's result code and data into the receiver's onActivityResult, keyed by the original
     * intent.
     */
    static void back(Activity from, Activity to, Intent started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    static Intent add(CreateDrawNew a, int item, Class<?> cls, int requestCode) {
        click(a, R.id.createName);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return started(a, cls, requestCode);
    }

    static String list(List<DrawName> names) {
        List<String> out = new ArrayList<String>();
        for (DrawName n : names) {
            out.add(n.name + " " + n.tickets);
        }
        return out.toString();
    }

    @Test
    public void createDrawingFromTypedContactAndNumberEntries() {
        CreateDrawNew a = open();
        // Ann gets 3 tickets; Bob is typed into the last field with no ticket count and arrives
        // with 1.
        Intent typed = add(a, 0, CreateDrawNamesV2.class, 5);
        CreateDrawNamesV2 t = start(CreateDrawNamesV2.class, typed);
        type(t, R.id.etName1, "Ann");
        type(t, R.id.etNTickets1, "3");
        type(t, R.id.etName50, "Bob");
        click(t, R.id.bOk);
        back(t, a, typed);

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent pick = add(a, 1, ContactList.class, 0);
        ContactList c = start(ContactList.class, pick);
        // Positions 0 and 2 select Cara and Eve, leaving Dan out.
        tap(c.contactListView, 0);
        tap(c.contactListView, 2);
        click(c, R.id.bOk);
        back(c, a, pick);

        Intent range = add(a, 2, NumberRange.class, 1);
        NumberRange r = start(NumberRange.class, range);
        // A start of 7 and a total of 2 produce the entries 7 and 8.
        type(r, R.id.startnumbervalue, "7");
        type(r, R.id.totalnumbersvalue, "2");
        click(r, R.id.bOk);
        back(r, a, range);
        Intent noTotal = add(a, 2, NumberRange.class, 1);
        // A RESULT_OK with no extras raises the invalid-number warning and adds nothing, as the
        // list check below shows.
        shadowOf(a).receiveResult(noTotal, Activity.RESULT_OK, new Intent());
        assertEquals(a.getString(R.string.warning_must_enter_valid_number), message());
        // Entries keep the order in which their batches arrived.
        assertEquals("[Ann 3, Bob 1, Cara 1, Eve 1, 7 1, 8 1]", list(a.names));

        // Row 1 is Bob: item 0 opens the edit screen with request 2, with his name prefilled, and
        // his tickets are changed to 2.
        menu(a.getListView(), 1, 0);
        Intent edit = started(a, CreateDrawNameCreateEdit.class, 2);
        CreateDrawNameCreateEdit e = start(CreateDrawNameCreateEdit.class, edit);
        assertEquals("Bob", e.nameEdit.getText().toString());
        type(e, R.id.nTickets, "2");
        click(e, R.id.bOk);
        back(e, a, edit);
        // Item 1 on row 0 deletes Ann once the positive button confirms.
        menu(a.getListView(), 0, 1);
        press(AlertDialog.BUTTON_POSITIVE);

        click(a, R.id.llResultOptions);
        // Option 1 of the result group is the one saved below as SingleTicket.
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.rgResultOptions);
        group.getChildAt(1).performClick();
        type(a, R.id.titletext, "Party");
        click(a, R.id.bOk);

        Intent perform = shadowOf(a).getNextStartedActivity();
        assertEquals(PerformDrawing.class.getName(), perform.getComponent().getClassName());
        assertEquals("Party", perform.getStringExtra("TitleName"));
        DBAdapter db = new DBAdapter(a).open();
        Drawing saved = db.getTitleByName("Party");
        assertEquals(DBAdapter.DrawingType.SingleTicket, saved.drawingType);
        // The saved names keep the list order and carry Bob's edited ticket count.
        assertEquals("[Bob 2, Cara 1, Eve 1, 7 1, 8 1]", list(db.getNamesForTitle(saved.drawingId)));
    }

    @Test
    public void csvImportAddsGoodLinesAndReportsBadOnes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "names.csv"));
        w.write("Ann\nBob, 4\n ,2\nCy,x\nDi,1,2\n   \nEd\n");
        w.close();

        CreateDrawNew a = open();
        Intent explorer = add(a, 3, FileExplorer.class, 4);
        FileExplorer x = start(FileExplorer.class, explorer);
        // FileExplorer starts the chooser itself with request 7890 as soon as it opens.
        Intent chooser = started(x, FileChooserActivity.class, 7890);
        FileChooserActivity c = start(FileChooserActivity.class, chooser);
        ListView files = c.getListView();
        // Rows are matched by display name, and tapping names.csv chooses it.
        for (int i = 0; i < files.getCount(); i++) {
            if ("names.csv".equals(files.getItemAtPosition(i))) {
                tap(files, i);
            }
        }
        // The choice is relayed two levels: chooser to FileExplorer, then FileExplorer to
        // CreateDrawNew.
        back(c, x, chooser);
        back(x, a, explorer);

        assertEquals("[Ann 1, Bob 4, Ed 1]", list(a.names));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.file_warning_empty_field, 3)));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.file_error_ticket_not_int, 4)));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.file_error_at_line, 5)));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.file_warning_empty_line, 6)));
    }

    @Test
    public void unequalNameAndTicketCountsDropTheBatch() {
        CreateDrawNew a = open();
        // Two names but only one ticket count, so the batch does not line up.
        Intent data = new Intent()
                .putExtra(a.getString(R.string.extras_create_edit_name), "Ann\nBob\n")
                .putExtra(a.getString(R.string.extras_create_edit_n_tickets), "2\n");
        // The mismatched batch is rejected under both request codes: nothing is added and two
        // toasts appear, the last being chooser_error_unknown.
        a.onActivityResult(5, Activity.RESULT_OK, data);
        a.onActivityResult(2, Activity.RESULT_OK, data);
        assertEquals(0, a.names.size());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.chooser_error_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okRefusesEmptyOrUsedTitleAndNoNames() {
        CreateDrawNew a = open();
        ArrayList<DrawName> names = new ArrayList<DrawName>();
        names.add(new DrawName(-1, "Ann", -1, 1, -1));
        // A drawing titled Used is stored straight through DBAdapter so that the title check below
        // collides with it.
        new DBAdapter(a).open().insertDrawing(0, new Drawing(-1, "Used", DBAdapter.DrawingType.SingleName), -1, names, null);
        // The checks run in order: empty title, then a title already in use, then an empty name
        // list. None of them starts PerformDrawing.
        click(a, R.id.bOk);
        assertEquals(a.getString(R.string.enter_a_title), message());
        type(a, R.id.titletext, "Used");
        click(a, R.id.bOk);
        // Only the end is compared, since the message has more text before the already-exists
        // part.
        assertTrue(message().endsWith(a.getString(R.string.file_already_exists)));
        type(a, R.id.titletext, "New");
        click(a, R.id.bOk);
        assertEquals(a.getString(R.string.warning_no_names), message());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
