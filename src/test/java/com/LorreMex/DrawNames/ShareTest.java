/*
 * Drives sharing a drawing's results under Robolectric. The first test shares a saved drawing from
 * ModifyDraw's context menu and opens the resulting send intent in ShareDataSocial. There it
 * copies the text, sends it to a listed app, and follows the Facebook entry into ShareOnFacebook.
 * The second test builds share text with DrawingShareBuilder for a complete, an in-progress and a
 * random drawing. Each test writes with the imported save, prizes and win, and closes the database
 * before anything reads it.
 */
package com.LorreMex.DrawNames;

import static com.LorreMex.DrawNames.DBAdapter.DrawingType.*;
import static com.LorreMex.DrawNames.DBAdapterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MAF_LorreMex.DrawNames.R;
import com.RalriNor.ShareDataSocial.*;
import com.facebook.*;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Label and activity class name are both the given text, because the Mail click below is
	 * checked by the started component's class name.
	 */
	private static ResolveInfo target(String label) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "org.example";
		ri.nonLocalizedLabel = ri.activityInfo.name = label;
		return ri;
	}

	/**
	 * performItemClick needs a row view, so one is made from the adapter; the position doubles as
	 * the row id.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void resultsGoToAChosenAppTheClipboardOrFacebook() {
		DBAdapter db = new DBAdapter(app).open();
		final Drawing d = save(db, "Picnic", SingleName, prizes("Kite"), "Ann", 1);
		win(db, d, 0, 0, 0);
		db.close();
		// The clicks below expect the Facebook target at list position 0 and Mail at 1.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target("Mail"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target("Facebook"));

		ModifyDraw saved = Robolectric.buildActivity(ModifyDraw.class).setup().get();
		// getMenuInfo is overridden so onContextItemSelected sees the saved drawing's id as the
		// long-pressed row's id.
		saved.onContextItemSelected(new RoboMenuItem(R.id.menu_share) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, d.drawingId);
			}
		});
		// The shared text must name winner Ann and prize Kite; it is then the expected content
		// everywhere below.
		Intent shareIntent = shadowOf(saved).getNextStartedActivity();
		String text = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Ann") && text.contains("Kite"));

		ShareDataSocial share = Robolectric.buildActivity(ShareDataSocial.class, shareIntent).setup().get();
		share.findViewById(ViewIds.buttonShare).performClick();
		assertEquals(text, app.getSystemService(ClipboardManager.class).getText().toString());

		ListView list = share.getListView();
		click(list, 1);
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Mail", mail.getComponent().getClassName());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

		click(list, 0);
		// After the dialog's positive button, the main looper is idled so work posted by the click
		// runs before the started activity is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent fb = shadowOf(share).getNextStartedActivity();
		assertEquals(ShareOnFacebook.class.getName(), fb.getComponent().getClassName());
		FacebookSdk.sdkInitialize(app);
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		ShareOnFacebook facebook = Robolectric.buildActivity(ShareOnFacebook.class, fb).setup().get();
		Intent dialog = shadowOf(facebook).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(app.getString(R.string.url_android),
				dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
	}

	private Intent share(long titleId) {
		Intent intent = new Intent();
		new DrawingShareBuilder(app).shareDrawing(intent, titleId, app);
		return intent;
	}

	private static List<String> row(String text, int line) {
		return Arrays.asList(text.split("\n")[line].trim().split("\\s+"));
	}

	@Test
	public void textOfACompleteAnUnfinishedAndARandomDrawing() {
		DBAdapter db = new DBAdapter(app).open();
		Drawing done = save(db, "Done", SingleName, prizes("Kite"), "Ann", 1, "Bo", 1);
		Drawing open = save(db, "Open", SingleTicket, null, "Cy", 3);
		Drawing luck = save(db, "Luck", Random, null, "Di", 1);
		// Months count from 0, so 2 is March; 14:07:09 should print as 2:07:09 PM and the date as
		// Mar 05 2020.
		long time = new GregorianCalendar(2020, 2, 5, 14, 7, 9).getTimeInMillis();
		win(db, done, 0, 0, time);
		win(db, done, 1, -1, time);
		win(db, open, 0, -1, time);
		win(db, luck, 0, -1, time);
		win(db, luck, 0, -1, time);
		db.close();

		Intent complete = share(done.drawingId);
		String text = complete.getStringExtra(Intent.EXTRA_TEXT);
		assertEquals("Draw Names for drawing 'Done'", complete.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(text, text.startsWith("Results of drawing names from a hat for drawing 'Done'\n\nDate: Mar 05 2020\n\nBy Name\nDrawing complete\n\n"));
		assertEquals(Arrays.asList("1", "2:07:09", "PM", "Ann", "Kite"), row(text, 8));
		assertEquals(Arrays.asList("2", "2:07:09", "PM", "Bo"), row(text, 9));
		assertNull(ShadowToast.getLatestToast());

		// One win of Open's three gives In progress (1 of 3) and a toast; Luck's two wins give
		// Drawn: 2.
		assertTrue(share(open.drawingId).getStringExtra(Intent.EXTRA_TEXT).contains("\nBy Ticket/Odds\nIn progress (1 of 3)\n"));
		assertEquals("This drawing is still in progress.", ShadowToast.getTextOfLatestToast());
		assertTrue(share(luck.drawingId).getStringExtra(Intent.EXTRA_TEXT).contains("\nRandom\nIn progress (Drawn: 2\n"));
	}
}
