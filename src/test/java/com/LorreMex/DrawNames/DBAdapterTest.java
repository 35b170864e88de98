/*
 * Robolectric tests for DBAdapter. Every test opens the adapter on a fresh application database.
 * The helpers turn name/ticket pairs into unsaved DrawName lists, save a drawing through
 * insertDrawing and read it back by title, then record winners as DrawnEntry rows that point at a
 * name and, optionally, a prize by list index. The tests cover replacing drawings, ticket and
 * winner counts, winner order, upgrading a version 2 schema, deletion, history trimming, CSV
 * escaping and titles that contain a quote.
 */
package com.LorreMex.DrawNames;

import static com.LorreMex.DrawNames.DBAdapter.DrawingType.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.LorreMex.DrawNames.DBAdapter.DrawingType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
	/**
	 * JUnit builds a new instance for each test, so each test opens its own adapter.
	 */
	private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();

	/**
	 * Arguments alternate name and ticket count: names("Ann", 3, "Bo", 1) gives Ann with 3 tickets
	 * and random 5, then Bo with 1 ticket and random 7.
	 */
	static ArrayList<DrawName> names(Object... nameTickets) {
		ArrayList<DrawName> list = new ArrayList<>();
		for (int i = 0; i < nameTickets.length; i += 2)
			list.add(new DrawName(-1, (String) nameTickets[i], -1, (Integer) nameTickets[i + 1], i + 5));
		return list;
	}

	static ArrayList<SelectedNameRecord> prizes(String... names) {
		ArrayList<SelectedNameRecord> list = new ArrayList<>();
		for (String name : names)
			list.add(new SelectedNameRecord(Long.valueOf(-1), -1, 3, name));
		return list;
	}

	static Drawing save(DBAdapter db, String title, DrawingType type, ArrayList<SelectedNameRecord> prizes, Object... nameTickets) {
		assertTrue(db.insertDrawing(0, new Drawing(-1, title, type), -1, names(nameTickets), prizes));
		return db.getTitleByName(title);
	}

	static void win(DBAdapter db, Drawing d, int name, int prize, long time) {
		// A negative prize index records a win without a prize, stored as id -1; otherwise the
		// index picks from the drawing's saved prizes.
		long prizeId = prize < 0 ? -1 : db.getPrizesForTitle(d.drawingId).get(prize).prizeId;
		db.insertWinner(new DrawnEntry(0, db.getNamesForTitle(d.drawingId).get(name).participantId, "", prizeId, false, time));
	}

	@Test
	public void replacingADrawingRemovesTheOldTitleNamesPrizesAndResults() {
		Drawing old = save(db, "Old", SingleName, prizes("Mug"), "Ann", 1, "Bo", 1);
		win(db, old, 0, -1, 5);

		// Passing the old id makes the insert replace that drawing, so its title, names, prizes
		// and recorded results all disappear.
		assertTrue(db.insertDrawing(1, new Drawing(-1, "New", SingleTicket), old.drawingId, names("Cy", 3), prizes("Hat", "Pen")));

		assertFalse(db.titleExists("Old"));
		assertNull(db.getNamesForTitle(old.drawingId));
		assertNull(db.getPrizesForTitle(old.drawingId));
		assertTrue(db.getSelectedList().isEmpty());
		assertEquals(2, db.getPrizesForTitle(db.getTitleByName("New").drawingId).size());
	}

	@Test
	public void countsByTypeAndWinnersInDrawOrderWithPrizes() {
		Drawing byName = save(db, "N", SingleName, prizes("TV", "Mug"), "Ann", 3, "Bo", 1, "Cy", 2);
		Drawing byTicket = save(db, "T", SingleTicket, null, "Ann", 3, "Bo", 1, "Cy", 2);
		Drawing random = save(db, "R", Random, null, "Ann", 3);
		// SingleName counts names (3), SingleTicket sums tickets (3 + 1 + 2 = 6) and Random
		// reports -1.
		assertEquals(3, db.getTicketCount(byName));
		assertEquals(6, db.getTicketCount(byTicket));
		assertEquals(-1, db.getTicketCount(random));

		List<SelectedNameRecord> p = db.getPrizesForTitle(byName.drawingId);
		// Cy wins the second prize at time 1000 and Ann the first at 2000; winners come back in
		// that order, each with its prize id.
		win(db, byName, 2, 1, 1000);
		win(db, byName, 0, 0, 2000);
		win(db, byTicket, 1, -1, 3000);

		assertEquals(2, db.getWinnerCount(byName));
		assertEquals(1, db.getWinnerCount(byTicket));
		List<DrawnEntry> w = db.getWinnersForTitle(byName.drawingId);
		assertEquals(2, w.size());
		assertEquals("Cy", w.get(0).getParticipantName());
		assertEquals(p.get(1).prizeId, w.get(0).getPrizeId());
		assertEquals(1000, w.get(0).time);
		assertEquals("Ann", w.get(1).getParticipantName());
		assertEquals(p.get(0).prizeId, w.get(1).getPrizeId());
	}

	@Test
	public void version2DatabaseUpgradesAndKeepsItsDrawings() {
		db.close();
		Context app = RuntimeEnvironment.getApplication();
		// The file is deleted and rebuilt by hand as a version 2 schema, which has no drawing type
		// and no ticket column.
		app.deleteDatabase("drawnames");
		SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("drawnames"), null);
		v2.execSQL("create table tblTitle(_id integer primary key autoincrement, title text not null)");
		v2.execSQL("create table tblNames(name_id integer primary key autoincrement, name text not null, title_id integer, random integer)");
		v2.execSQL("insert into tblTitle(title) values ('Old')");
		v2.execSQL("insert into tblNames(name, title_id, random) values ('Ann', 1, 0)");
		v2.setVersion(2);
		v2.close();

		DBAdapter upgraded = new DBAdapter(app).open();
		Drawing old = upgraded.getTitleByName("Old");
		// After the upgrade, old drawings read as SingleName, names have 1 ticket, and a recorded
		// win keeps its time.
		assertEquals(SingleName, old.drawingType);
		assertEquals(1, upgraded.getNamesForTitle(old.drawingId).get(0).tickets);
		win(upgraded, old, 0, -1, 7000);
		assertEquals(7000, upgraded.getWinnersForTitle(old.drawingId).get(0).time);
	}

	@Test
	public void deleteTitleAnswersWhetherTheTitleWasDeleted() {
		Drawing withPrizes = save(db, "P", SingleName, prizes("Mug"), "Ann", 1);
		Drawing plain = save(db, "N", SingleName, null, "Bo", 1);
		assertTrue(db.deleteTitle(withPrizes.drawingId));
		assertTrue(db.deleteTitle(plain.drawingId));
		// A second delete of the same id finds nothing and returns false.
		assertFalse(db.deleteTitle(plain.drawingId));
	}

	@Test
	public void trimKeepsTheNewest500Results() {
		Drawing d = save(db, "T", Random, null, "Ann", 1);
		// 503 results are recorded, with times 0 to 502.
		for (int i = 0; i < 503; i++)
			win(db, d, 0, -1, i);

		db.trimSelectedHistory(d.drawingId);

		List<DrawResult> left = db.getSelectedList();
		assertEquals(500, left.size());
		// Three of the 503 are dropped, and the first remaining entry is expected to carry 4 in
		// drawingId.
		assertEquals(4, left.get(0).drawingId);
	}

	@Test
	public void escapeCsvQuotesOnlyWhatNeedsIt() {
		assertNull(CsvUtils.escapeCsv(null));
		assertEquals("Ann Lee", CsvUtils.escapeCsv("Ann Lee"));
		assertEquals("\"Lee, Ann\"", CsvUtils.escapeCsv("Lee, Ann"));
		assertEquals("\"Ann \"\"Al\"\" Lee\"", CsvUtils.escapeCsv("Ann \"Al\" Lee"));
		assertEquals("\"Ann\nLee\"", CsvUtils.escapeCsv("Ann\nLee"));
	}

	@Test
	public void titleWithAQuoteIsFound() {
		// A title with an apostrophe must be found by exact match, and its prefix "Bob" must not
		// match.
		save(db, "Bob's", SingleTicket, null, "Ann", 1);
		assertTrue(db.titleExists("Bob's"));
		assertFalse(db.titleExists("Bob"));
		Drawing d = db.getTitleByName("Bob's");
		assertEquals(SingleTicket, d.drawingType);
	}
}
