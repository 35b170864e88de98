/*
 * Drives the data-management screen under Robolectric, starting each test from a database seeded
 * with two drawings and one result and opening the screen through the main menu. Each test then
 * clicks buttons and answers the file-name dialogs they raise. Export is checked by reading the
 * written CSV back from shadow external storage. Import only validates a file and reports by
 * toast, while backup and restore copy the database file to and from a folder on external storage.
 * The helpers read the most recent dialog or toast, so calls must follow the order the screen
 * raises them.
 */
package com.LorreMex.DrawNames;

import static com.LorreMex.DrawNames.DBAdapter.DrawingType.*;
import static com.LorreMex.DrawNames.DBAdapterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.MAF_LorreMex.DrawNames.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DataActivity data;

	@Before
	public void openDataScreen() {
		// The screen must see mounted external storage, since export and backup files are then
		// looked up under its directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DBAdapter db = new DBAdapter(app).open();
		// Ids follow insert order: Zoo becomes drawing 1 with Moe as name 1, and the club drawing
		// becomes 2 with Ann and Zed as names 2 and 3.
		save(db, "Zoo", Random, null, "Moe", 1);
		save(db, "Club, raffle", SingleTicket, null, "Ann", 2, "Zed", 1);
		// This is the single row expected under Drawing results in the first export.
		db.insertWinner(new DrawnEntry(1, 3, "Zed", -1, false, 0));
		db.close();
		// The data screen is reached as a user reaches it: the menu item starts an intent, and
		// that captured intent builds DataActivity.
		LorreMex main = Robolectric.buildActivity(LorreMex.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_data);
		data = Robolectric.buildActivity(DataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Types into the first child of the latest alert dialog's custom view when a name is given,
	 * then confirms; null confirms the dialog as it stands. Idling lets posted work such as toasts
	 * run before the caller checks them.
	 */
	private static void answer(String fileName) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (fileName != null)
			((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(fileName);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int button, String fileName) {
		data.findViewById(button).performClick();
		answer(fileName);
	}

	/**
	 * Restore raises two dialogs: the first is confirmed unchanged, the second takes the backup
	 * file name.
	 */
	private void restore(String fileName) {
		press(R.id.bRestoreDB, null);
		answer(fileName);
	}

	private void assertToast(int message) {
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The export runs behind a progress dialog, so the loop idles until it closes or five seconds
	 * pass, and one more idle flushes the final toast. The file is expected at the storage root
	 * with .csv appended and is returned as UTF-8 text.
	 */
	private String export(String fileName) throws Exception {
		press(R.id.bExportDrawings, fileName);
		Dialog progress = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 5000;
		while (progress.isShowing() && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File(Environment.getExternalStorageDirectory(), fileName + ".csv");
		assertEquals(app.getString(R.string.file_succeeded_saving) + file, ShadowToast.getTextOfLatestToast());
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void exportWritesEachSectionEmptyOrNotAndTheImportCheckAnswers() throws Exception {
		// Sections come in the order drawings, names, results, prizes, each with its header even
		// when empty; drawings and names are sorted by title and name rather than id, and the
		// comma in the club title forces CSV quoting.
		assertEquals("Drawings\nid,title,type\n2,\"Club, raffle\",1\n1,Zoo,2\n"
				+ "Names\nid,name,drawingId,selected\n2,Ann,2,5\n1,Moe,1,5\n3,Zed,2,7\n"
				+ "Drawing results\ndrawingId,nameId,prizeId\n1,3,-1\n"
				+ "Prizes\nid,drawingId,description,quantity\n", export("first"));

		DBAdapter db = new DBAdapter(app).open();
		// The expected rows show Fair stored as drawing 3 with type 0, Bo as name 4, and the two
		// prizes as ids 1 and 2.
		win(db, save(db, "Fair", SingleName, prizes("TV", "Mug"), "Bo", 1), 0, 0, 0);
		db.close();
		assertEquals("Drawings\nid,title,type\n2,\"Club, raffle\",1\n3,Fair,0\n1,Zoo,2\n"
				+ "Names\nid,name,drawingId,selected\n2,Ann,2,5\n4,Bo,3,5\n1,Moe,1,5\n3,Zed,2,7\n"
				+ "Drawing results\ndrawingId,nameId,prizeId\n1,3,-1\n2,4,1\n"
				+ "Prizes\nid,drawingId,description,quantity\n1,3,TV,3\n2,3,Mug,3\n", export("second"));

		// A previously exported file passes the check, a missing one fails, and a name with a
		// space gets the file-character warning.
		press(R.id.bImportDrawings, "first.csv");
		assertToast(R.string.file_csv_valid);
		press(R.id.bImportDrawings, "none.csv");
		assertToast(R.string.file_csv_invalid);
		press(R.id.bImportDrawings, "x y");
		assertToast(R.string.file_warning_file_characters);
	}

	@Test
	public void restoreTakesBackBackupsOnly() throws Exception {
		// Backup and restore need both storage permissions granted on the shadow application.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		press(R.id.bBackupDB, "saved.db");
		File backup = new File(Environment.getExternalStorageDirectory(), "DrawNames/saved.db");
		File database = app.getDatabasePath("drawnames");
		// The backup lands in a DrawNames folder and must match the drawnames database byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
		DBAdapter db = new DBAdapter(app).open();
		// Deleting Zoo after the backup gives a successful restore something visible to bring
		// back.
		db.deleteTitle(db.getTitleByName("Zoo").drawingId);
		db.close();
		Files.write(new File(backup.getParentFile(), "notes.txt").toPath(), "Drawings\nZoo\n".getBytes("UTF-8"));

		// Neither failed restore may replace the current database, which the club drawing still
		// being there confirms.
		restore("missing.db");
		assertToast(R.string.file_error_restore_failed);
		restore("notes.txt");
		assertToast(R.string.file_error_restore_failed);
		db = new DBAdapter(app).open();
		assertTrue(db.titleExists("Club, raffle"));
		db.close();
		// Only the real backup restores, bringing Zoo back.
		restore("saved.db");
		assertToast(R.string.file_restore_complete);
		db = new DBAdapter(app).open();
		assertTrue(db.titleExists("Zoo"));
		db.close();
	}
}
