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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DBAdapter db = new DBAdapter(app).open();
		save(db, "Zoo", Random, null, "Moe", 1);
		save(db, "Club, raffle", SingleTicket, prizes("TV", "Mug"), "Ann", 2, "Zed", 1);
		db.insertWinner(new DrawnEntry(1, 3, "Zed", 2, false, 0));
		db.insertWinner(new DrawnEntry(2, 2, "Ann", 1, false, 0));
		db.close();
		LorreMex main = Robolectric.buildActivity(LorreMex.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_data);
		data = Robolectric.buildActivity(DataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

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

	private void restore(String fileName) {
		press(R.id.bRestoreDB, null);
		answer(fileName);
	}

	@Test
	public void exportWritesEachSectionWithItsColumns() throws Exception {
		press(R.id.bExportDrawings, "all");
		Dialog progress = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 5000;
		while (progress.isShowing() && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idle();

		File root = Environment.getExternalStorageDirectory();
		assertEquals("Drawings\nid,title,type\n2,\"Club, raffle\",1\n1,Zoo,2\n"
				+ "Names\nid,name,drawingId,selected\n2,Ann,2,5\n1,Moe,1,5\n3,Zed,2,7\n"
				+ "Drawing results\ndrawingId,nameId,prizeId\n1,3,2\n2,2,1\n"
				+ "Prizes\nid,drawingId,description,quantity\n1,2,TV,3\n2,2,Mug,3\n",
				new String(Files.readAllBytes(new File(root, "all.csv").toPath()), "UTF-8"));
		assertTrue(DataActivity.isValidCsvFile(root.getPath(), "all.csv"));
		assertFalse(DataActivity.isValidCsvFile(root.getPath(), "none.csv"));
		press(R.id.bImportDrawings, "x y");
		assertEquals(app.getString(R.string.file_warning_file_characters), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupCopiesTheDatabaseAndRestoreNeedsAnExistingFile() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		press(R.id.bBackupDB, "saved.db");
		File backup = new File(Environment.getExternalStorageDirectory(), "DrawNames/saved.db");
		File database = app.getDatabasePath("drawnames");
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
		DBAdapter db = new DBAdapter(app).open();
		save(db, "Later", Random, null, "Al", 1);
		db.close();

		restore("missing.db");
		assertEquals(app.getString(R.string.file_error_restore_failed), ShadowToast.getTextOfLatestToast());
		restore("saved.db");
		assertEquals(app.getString(R.string.file_restore_complete), ShadowToast.getTextOfLatestToast());
		db = new DBAdapter(app).open();
		assertFalse(db.titleExists("Later"));
		assertTrue(db.titleExists("Zoo"));
		db.close();
	}
}
