/*
 * Wraps the app's SQLite store of drawings: titles, the names entered for each title with ticket
 * counts and random ordering keys, prizes, and recorded winners. A caller builds it with a Context
 * and must call open() before any instance query, since those all use the database field that
 * open() sets; close() releases it again. Reads turn cursors into lists of Drawing, DrawName,
 * DrawnEntry, DrawResult and SelectedNameRecord objects, while writes go through insert and
 * delete, and insertDrawing groups a title with its names and prizes in one transaction. Backup
 * and restore copy the drawnames database file byte for byte, and restore first opens the
 * candidate read-only and checks its four tables against the *_COLUMNS arrays.
 */
package com.LorreMex.DrawNames;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class DBAdapter {
	/**
	 * Kinds of drawing, stored in tblTitle.drawing_type as an int code. toCode and fromCode are
	 * inverses for the three constants (SingleName 0, SingleTicket 1, Random 2).
	 */
	public enum DrawingType {
		SingleName, SingleTicket, Random;

		public static int toCode(DrawingType value) {
			switch (value) {
			case SingleName:
				return 0;
			case SingleTicket:
				return 1;
			case Random:
				return 2;
			}

			// The switch covers every constant, so this return only satisfies the compiler; a null
			// value throws NullPointerException at the switch before it gets here.
			return 2;
		}

		public static DrawingType fromCode(int value) {
			switch (value) {
			case 0:
				return SingleName;
			case 1:
				return SingleTicket;
			case 2:
				return Random;
			}

			// Any other code, for example -1 or 3, falls back to Random rather than failing.
			return Random;
		}

		/**
		 * Display text for a type; SingleTicket, and also null since it matches neither test, both
		 * give "By Ticket/Odds".
		 */
		public static String toLabel(DrawingType value)
		{
			if( value == Random )
				return "Random";

			if( value == SingleName )
				return "By Name";

			return "By Ticket/Odds";
		}
	}

	static final String LOG_TAG = DBAdapter.class.getSimpleName();

    /**
     * Columns each table must have for isDbValid to accept a database; a table may hold more
     * columns than listed and still pass.
     */
    public static final String[] TITLE_COLUMNS = new String[] {
            "_id",
            "title",
            "drawing_type"};

    public static final String[] NAME_COLUMNS = new String[] {
            "name_id",
            "name",
            "n_tickets",
            "title_id",
            "random"};

    public static final String[] SELECTED_COLUMNS = new String[] {
            "_id",
            "name_id",
            "prize_id"};

    public static final String[] PRIZE_COLUMNS = new String[] {
            "_id",
            "title_id",
            "prize_name",
            "n_prizes"};

	public int drawIndex = 0;
	public int drawCount = 0;

	private DatabaseHelper dbHelper = null;
	/**
	 * Null until open() runs; every instance query and write below goes through it.
	 */
	private SQLiteDatabase database = null;
	private Cursor currentCursor = null;
	private final Context context;

	public DBAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Turns a tblNames cursor into one DrawName per row, in cursor order, and closes the cursor on
	 * every path. It returns null, not an empty list, both when the cursor has no rows and on any
	 * error, so callers see an empty title and a failure the same way.
	 */
	private static ArrayList<DrawName> readNames(Cursor cursor)
	{
		ArrayList<DrawName> names;
		// moveToFirst is false when the query matched no rows.
		if (!cursor.moveToFirst()) {
			Log.e(LOG_TAG,
					"Error - Cannot move to first name in list for drawing");
			cursor.close();
			return null;
		}

		// getColumnIndex gives -1 for a column the result lacks, so each index is checked before
		// any row is read.
		int nameIdx = cursor.getColumnIndex("name_id");
		int nameNameIdx = cursor.getColumnIndex("name");
		int ticketsIdx = cursor.getColumnIndex("n_tickets");
		int titleIdx = cursor.getColumnIndex("title_id");
		int randIdx = cursor.getColumnIndex("random");
		if (nameIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for name id");
			cursor.close();
			return null;
		}
		if (nameNameIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for name");
			cursor.close();
			return null;
		}
		if (ticketsIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for number of tickets");
			cursor.close();
			return null;
		}
		if (titleIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for title id");
			cursor.close();
			return null;
		}
		if (randIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for random number");
			cursor.close();
			return null;
		}

		names = new ArrayList<DrawName>();
		while (!cursor.isAfterLast()) {
			try
			{
				// The constructor takes title_id before n_tickets, which differs from the order in
				// NAME_COLUMNS.
				DrawName temp = new DrawName(
						cursor.getInt(nameIdx),
						cursor.getString(nameNameIdx),
						cursor.getInt(titleIdx),
						cursor.getInt(ticketsIdx),
						cursor.getInt(randIdx));
				names.add(temp);
			}
			catch(Exception e)
			{
				// One unreadable row throws away all rows read so far and yields null.
				e.printStackTrace();
				cursor.close();
				return null;
			}
			cursor.moveToNext();
		}
		if (cursor != null)
			cursor.close();

		return names;
	}
	// =============================================================
	// SUPPORT FOR BACKUPS

	/**
	 * Backup the database
	 */
	protected static boolean backupDatabase(Context context, File dst) {
		// Stays false unless copyFile finishes; getDatabasePath gives the path Android assigns to
		// a database named drawnames in this app's private storage, the same path restoreDatabase
		// writes to.
		boolean bBackupComplete = false;

		File fIn;
		try {
			fIn = context.getDatabasePath("drawnames");
		} catch (Exception e) {
			e.printStackTrace();
			return bBackupComplete;
		}

		try {
			// createNewFile does nothing when dst already exists; the FileOutputStream opened in
			// copyFile then truncates it, so an old backup is overwritten.
			dst.createNewFile();
			bBackupComplete = copyFile(fIn, dst);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bBackupComplete;
	}

	/**
	 * Copies src to dst with one transferTo from offset 0 for src's full size. Returns true only
	 * when opening, the transfer and both closes succeed; the first failure is logged and gives
	 * false.
	 */
	private static boolean copyFile(File src, File dst) {
		boolean result = false;

		FileChannel inChannel;
		try {
			inChannel = new FileInputStream(src).getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG,
					"Error - saving DB to file, input file not found for file="
							+ src.getName());
			return result;
		}

		FileChannel outChannel;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG,
					"Error - saving DB to file, destination file not found for file="
							+ dst.getName());
			return result;
		}

		try {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "Error - saving DB to file, transer fails");
			return result;
		}

		if (inChannel != null)
			try {
				inChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(LOG_TAG,
						"Error - saving DB to file, can't close src file");
				return result;
			}
		if (outChannel != null)
			try {
				outChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(LOG_TAG,
						"Error - saving DB to file, can't close dst file");
				return result;
			}

		result = true;
		return result;
	}

	/**
	 * Checks the given database: each of the four tables must exist and hold every column in its
	 * *_COLUMNS array. A missing table throws SQLiteException and a missing column throws
	 * IllegalArgumentException; both give false. Extra columns still pass.
	 */
	private static boolean isDbValid(SQLiteDatabase database) {
		boolean bValid = false;

		// Does db contain the correct tables
		Cursor cur;
		try {
			// SELECT * with no filter; the cursor's column names come from the table's schema even
			// when the table has no rows, so the loop checks structure, not data.
			cur = database.query(true,
                    "tblTitle",
                    null, null, null, null, null,
					null, null);

			// Does db contain the correct rows
            for( String column: TITLE_COLUMNS )
            {
                cur.getColumnIndexOrThrow( column );
            }
			cur.close();
		} catch (IllegalArgumentException e1) {
			Log.e(LOG_TAG,
					"isDBValid - Database valid but not the right type");
			e1.printStackTrace();
			return bValid;
		} catch (SQLiteException e2) {
			Log.e(LOG_TAG, "isDBValid - Database file is invalid.");
			e2.printStackTrace();
			return bValid;
		} catch (Exception e) {
			Log.e(LOG_TAG, "isDBValid - encountered an exception");
			e.printStackTrace();
			return bValid;
		}

		// The same check repeats for tblNames, tblSelected and tblPrizes in turn; the first table
		// that fails ends the check with false.
		try {
			cur = database.query(true,
                    "tblNames",
					null, null, null, null, null,
					null, null);

			// Does db contain the correct rows
            for( String column: NAME_COLUMNS )
                cur.getColumnIndexOrThrow( column );

			cur.close();
		} catch (IllegalArgumentException e1) {
			Log.e(LOG_TAG,
					"isDBValid - Database valid but not the right type");
			e1.printStackTrace();
			return bValid;
		} catch (SQLiteException e2) {
			Log.e(LOG_TAG, "isDBValid - Database file is invalid.");
			e2.printStackTrace();
			return bValid;
		} catch (Exception e) {
			Log.e(LOG_TAG, "isDBValid - encountered an exception");
			e.printStackTrace();
			return bValid;
		}

		try {
			cur = database.query(true,
                    "tblSelected",
					null, null, null, null, null,
					null, null);

			// Does db contain the correct rows
            for( String column: SELECTED_COLUMNS )
                cur.getColumnIndexOrThrow( column );

			cur.close();
		} catch (IllegalArgumentException e1) {
			Log.e(LOG_TAG,
					"isDBValid - Database valid but not the right type");
			e1.printStackTrace();
			return bValid;
		} catch (SQLiteException e2) {
			Log.e(LOG_TAG, "isDBValid - Database file is invalid.");
			e2.printStackTrace();
			return bValid;
		} catch (Exception e) {
			Log.e(LOG_TAG, "isDBValid - encountered an exception");
			e.printStackTrace();
			return bValid;
		}

		try {
			cur = database.query(true,
                    "tblPrizes",
					null, null, null, null, null,
					null, null);

			// Does db contain the correct rows
            for( String column: PRIZE_COLUMNS )
                cur.getColumnIndexOrThrow( column );

			cur.close();
		} catch (IllegalArgumentException e1) {
			Log.e(LOG_TAG,
					"isDBValid - Database valid but not the right type");
			e1.printStackTrace();
			return bValid;
		} catch (SQLiteException e2) {
			Log.e(LOG_TAG, "isDBValid - Database file is invalid.");
			e2.printStackTrace();
			return bValid;
		} catch (Exception e) {
			Log.e(LOG_TAG, "isDBValid - encountered an exception");
			e.printStackTrace();
			return bValid;
		}

		bValid = true;
		return bValid;
	}

	// Random drawings have no ticket count and yield -1
	public int getTicketCount(Drawing drawing) {
		int count = -1;
		if (drawing.drawingType != DrawingType.Random) {
			String selection = "title_id=" + drawing.drawingId + ";";

			// By Name counts each name row once, whatever its n_tickets; five names holding 3
			// tickets each give 5.
			if (drawing.drawingType == DrawingType.SingleName) {
				String nameCountQuery = "SELECT * FROM tblNames WHERE " + selection;

				Cursor thisCountCursor = database.rawQuery(nameCountQuery, null);

				if (thisCountCursor == null)
				{
					Log.e(LOG_TAG, "Error - Can't determine count of tickets");
				} else {
					count = thisCountCursor.getCount();
					thisCountCursor.close();
				}
			} else {
				// By Ticket sums n_tickets over the title's names, so the same five names give 15.
				// A title with no names still yields one row, holding NULL.
				String nameCountQuery = "SELECT SUM(n_tickets) FROM tblNames WHERE " + selection;

				Cursor thisCountCursor = database.rawQuery(nameCountQuery, null);
				if (thisCountCursor == null)
				{
					Log.e(LOG_TAG, "Error - Can't determine count of tickets");
				} else if (!thisCountCursor.moveToFirst()) {
					Log.e(LOG_TAG,
							"Error - Can't determine count of tickets, cursor move to first fails");
					thisCountCursor.close();
				} else {
					count = thisCountCursor.getInt(0);
					thisCountCursor.close();
				}
			}
		}

		return count;
	}

	// ---opens the database---
	public DBAdapter open() {
		// Each call builds a new helper and takes a writable database from it. Returning this lets
		// a caller chain new DBAdapter(ctx).open().
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Finds the first tblTitle row whose title equals sTitle exactly. Returns null for null input,
	 * no match, a missing column or any exception.
	 */
	public Drawing getTitleByName(String sTitle)
	{
		if (sTitle == null) {
			Log.e(LOG_TAG, "Error - Expecting title in getTitleHelper");
			return null;
		}

		Drawing title = null;
		Cursor mCursor;
		try {
			// Doubling single quotes escapes them inside the SQL string literal, e.g. O'Brien's
			// Raffle becomes O''Brien''s Raffle.
			String escapedTitle = sTitle.replaceAll("'", "''");
            String where = "title ='" + escapedTitle + "'";

            mCursor = database.rawQuery("SELECT * FROM tblTitle WHERE " + where, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					int id_idx = mCursor.getColumnIndex("_id");
					if (id_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for title id");
						return null;
					}
                    int titleType_idx = mCursor.getColumnIndex("drawing_type");
					if (titleType_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for draing type");
						return null;
					}

					long id = mCursor.getLong(id_idx);
					DrawingType titleType = DrawingType
							.fromCode(mCursor.getInt(titleType_idx));
					mCursor.close();
					// The Drawing takes the passed-in sTitle, not the stored text, with the id and
					// decoded type from the row.
					title = new Drawing(id, sTitle, titleType);
				} else
					mCursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			return null;
		}

		return title;
	}

	/**
	 * Returns the title text for row id, or null when no row matches, the column is missing or the
	 * query throws.
	 */
	public String getTitleName(long id) {
		String title = null;
		Cursor mCursor;
		try {
            mCursor = this.database.rawQuery("SELECT * FROM tblTitle WHERE _id =" + id, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					int idx = mCursor.getColumnIndex("title");
					if (idx == -1)
						Log.e(LOG_TAG, "Requested column doesn't exist");
					else
						title = mCursor.getString(idx);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
		}

		return title;
	}

	/**
	 * Saves a title, its names and optional prizes as one unit; returns true only when every
	 * insert succeeds. names must be non-null, while prizes may be null. From each DrawName only
	 * name, tickets and random are stored, and every row gets the new title's row id as title_id.
	 */
	public boolean insertDrawing(int nMode, Drawing newDrawing, long oldTitleId,
			ArrayList<DrawName> names, ArrayList<SelectedNameRecord> prizes) {
		boolean done = false;
		long id_new = -1;
		this.database.beginTransaction();

		// Mode 1 replaces the old drawing
		if ((nMode == 1) && (oldTitleId != -1))
			deleteTitle(oldTitleId);

		// First save the new title
		ContentValues initialValues = new ContentValues();
        initialValues.put("title", newDrawing.drawingName);
        initialValues.put("drawing_type", DrawingType.toCode(newDrawing.drawingType));
        // insert returns the new row id, or -1 on failure; that id links every name and prize row
        // written below to this title.
        id_new = this.database.insert("tblTitle", null, initialValues);

		if (id_new != -1) {
			done = true;
			for (int idx = 0; idx < names.size(); idx++) {
				initialValues = new ContentValues();
				initialValues.put("name", names.get(idx).name);
                initialValues.put("title_id", id_new);
                initialValues.put("n_tickets",
						names.get(idx).tickets);
                initialValues.put("random", names.get(idx).random);

				long nameId = this.database.insert("tblNames", null,
						initialValues);
				if (nameId == -1) {
					Log.e(LOG_TAG,
							"Error - Cannot add names to DB, insert fails");
					done = false;
					break;
				}
			} // for

			// Save any prizes
			if (done && (prizes != null)) {
				for (int idx = 0; idx < prizes.size(); idx++) {
					initialValues = new ContentValues();
                    initialValues.put("title_id", id_new);
                    initialValues.put("prize_name",
                            prizes.get(idx).prizeName);
					initialValues.put("n_prizes", prizes.get(idx)
                            .count);

					if (this.database.insert("tblPrizes", null,
							initialValues) == -1) {
						Log.e(LOG_TAG,
								"Error - Cannot add prizes to DB, insert fails");
						done = false;
						break;
					}
				} // for
			} // if prizes saved
		} else {
			Log.e(LOG_TAG, "Could not put title in DB to create a drawing");
			done = false;
		}

		// Ending without setTransactionSuccessful rolls back everything since beginTransaction,
		// including any deletes of the old title.
		if (!done) {
			Log.e(LOG_TAG, "Error - Cannot create drawing for names");
			this.database.endTransaction();
			return false;
		}

		// Marks the transaction successful so endTransaction commits all the inserts and deletes
		// together.
		this.database.setTransactionSuccessful();
		this.database.endTransaction();
		return true;
	}

	/**
	 * Records one draw as a tblSelected row holding the name, the prize and the entry's time in
	 * date_time. It runs outside any transaction and returns false only if the insert fails.
	 */
	public boolean insertWinner(DrawnEntry selectedName) {
		ContentValues drawValues = new ContentValues();
        drawValues.put("name_id", selectedName.getNameId());
        drawValues.put("prize_id", selectedName.getPrizeId());
        drawValues.put("date_time", selectedName.time);

		if (this.database.insert("tblSelected", null, drawValues) == -1) {
			Log.e(LOG_TAG, "ERROR - Cannot insert selected item");
			return false;
		}

		return true;
	}

	/**
	 * Counts tblSelected rows whose name_id belongs to a name of this drawing's title, joining
	 * through tblNames; three winners recorded for a title's names give 3. Returns -1 when the
	 * query yields no cursor or no row.
	 */
	public int getWinnerCount(Drawing thisDrawing) {

		int count = -1;
		String whereClause = " WHERE ("
                + "tblNames.title_id=" + thisDrawing.drawingId
				+ " AND "
                + "tblNames.name_id"
				+ "="
                + "tblSelected.name_id"
				+ ")";

		String nameCountQuery = "SELECT COUNT(_id) FROM "
                + "tblSelected"
				+ ", "
                + "tblNames"
				+ whereClause;

		Cursor thisCountCursor = database.rawQuery(nameCountQuery, null);
		if (thisCountCursor == null) {
			Log.e(LOG_TAG, "Error - Can't determine count of winners");
			return count;
		}
		if (!thisCountCursor.moveToFirst()) {
			Log.e(LOG_TAG,
					"Error - Can't determine count of winners, cursor move to first fails");
			thisCountCursor.close();
			return count;
		}

		count = thisCountCursor.getInt(0);
		thisCountCursor.close();
		return count;
	}

	// ---closes the database---
	public void close() {
		if (currentCursor != null)
			currentCursor.close();

		if (database != null)
			database.close();

		dbHelper.close();
	}

	// Trims the number of previous selections to the most recent 500
	public void trimSelectedHistory(long titleId) {

		String whereClause = "WHERE ("
                + "tblNames.title_id=" + titleId
				+ " AND "
                + "tblNames.name_id="
                + "tblSelected.name_id"
				+ ")";

		// Joins this title's winners through tblNames and orders them by ascending _id, oldest
		// first, so the rows at the front are the ones to drop.
		String allWinnersQuery = "SELECT _id FROM "
                + "tblSelected"
				+ ","
                + "tblNames "
				+ whereClause + " ORDER BY _id ASC ";

		Cursor mCursor = database.rawQuery(allWinnersQuery, null);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				int id_idx = mCursor.getColumnIndex("_id");
				if (id_idx == -1) {
					Log.e(LOG_TAG, "Requested column doesn't exist");
				}

				// 503 winners give 3, so the loop deletes the three smallest ids; with 500 or
				// fewer the value is zero or negative and nothing is deleted.
				int countExtraRows = mCursor.getCount() - 500;
				for( int row = 0; row < countExtraRows; row++ )
				{
					long id = mCursor.getLong(id_idx);
					this.database.delete(
                            "tblSelected",
                            "_id=" + id,
							null);
					mCursor.moveToNext();
				}
			}
			mCursor.close();
		}
	}

	/**
	 * Overwrites the drawnames file with backupFile. Returns false without copying when
	 * backupFile does not exist or, opened read-only, fails the validity check, and false when
	 * the copy fails.
	 */
	public boolean restoreDatabase(Context context, File backupFile)
	{
		boolean restored = false;
		// The same drawnames path that backupDatabase reads, so a restore replaces the file a
		// backup came from.
		File dst = context.getDatabasePath("drawnames");

		// Confirm backup file exists, confirm valid backup
		if( backupFile.exists() && isBackupValid(backupFile) )
		{
			try {
				dst.createNewFile();
				restored = copyFile(backupFile, dst);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "Error - Cannot restore DB from backup file");
				return false;
			}
		}

		return restored;
	}

	/**
	 * Opens the backup read-only for isDbValid. The error handler keeps a file that is no
	 * database from being deleted on open.
	 */
	private static boolean isBackupValid(File backupFile)
	{
		SQLiteDatabase backup;
		try {
			backup = SQLiteDatabase.openDatabase(backupFile.getPath(), null,
					SQLiteDatabase.OPEN_READONLY, new DatabaseErrorHandler() {
						public void onCorruption(SQLiteDatabase db) {
						}
					});
		} catch (SQLiteException e) {
			Log.e(LOG_TAG, "Error - Cannot open backup file " + e);
			return false;
		}
		// The backup is closed before returning, so it is no longer open when restoreDatabase
		// copies it.
		boolean valid = isDbValid(backup);
		backup.close();
		return valid;
	}

	/**
	 * True when any tblTitle row has exactly this title, with quotes escaped as in getTitleByName.
	 * A null title throws inside the try and, like any query error, gives false.
	 */
	public boolean titleExists(String sTitle) {
		Cursor mCursor;
		try {
			sTitle = sTitle.replaceAll("'", "''");
            String where = "title ='" + sTitle + "'";

            mCursor = database.rawQuery("SELECT * FROM tblTitle WHERE " + where, null);
			if (mCursor != null) {
				if (mCursor.getCount() == 0) {
					mCursor.close();
					return false; // no title exists, ok to add
				}
				mCursor.close();
				return true;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
		}

		return false;
	}

	/**
	 * Loads the title with this row id; null when no row matches, a column is missing or the query
	 * throws.
	 */
	public Drawing getTitle(long id)
	{
		Drawing title = null;
		Cursor mCursor;
		try {
            mCursor = this.database.rawQuery("SELECT * FROM tblTitle"
                    + " WHERE _id =" + id, null);

			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					int title_idx = mCursor.getColumnIndex("title");
					if (title_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for title");
						return null;
					}
                    int titleType_idx = mCursor.getColumnIndex("drawing_type");
					if (titleType_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for drawing type");
						return null;
					}

					String sTitle = mCursor.getString(title_idx);
					DrawingType titleType = DrawingType
							.fromCode(mCursor.getInt(titleType_idx));
					mCursor.close();

					title = new Drawing(id, sTitle, titleType);
				} else
					mCursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			return null;
		}

		return title;
	}

	/**
	 * Every name across all titles, sorted by name; readNames gives null when there are none or on
	 * error.
	 */
	public ArrayList<DrawName> getAllNames() {
		ArrayList<DrawName> names = null;
		Cursor mCursor;
		try {
            mCursor = database.rawQuery("SELECT * FROM tblNames"
                    + " ORDER BY name ASC", null);
		} catch (Exception e) {
			Log.e(LOG_TAG,
					"Error - Failed to read name DB in getListOfNamesForDrawing"
							+ e.toString());
			return null;
		}

		names = readNames(mCursor);

		return names;
	}

	/**
	 * Returns an open cursor of _id and title for each title, sorted by title; whoever receives it
	 * must close it.
	 */
	public Cursor getTitleCursor() {
		// Get rows for each title
        return database.query("tblTitle",
                new String[] {
                        "_id",
                        "title" },
				null, null, null, null, "title");
	}

	/**
	 * One title's names, ordered by their stored random column; null when the title has no names
	 * or on error.
	 */
	public ArrayList<DrawName> getNamesForTitle(long drawId) {
		ArrayList<DrawName> names = null;
		Cursor mCursor;
		try {
            mCursor = database.rawQuery("SELECT * FROM tblNames"
                    + " WHERE title_id =" + drawId + " ORDER BY "
                    + "random", null);
		} catch (Exception e) {
			Log.e(LOG_TAG,
					"Error - Failed to read name DB in getListOfNamesForDrawing"
							+ e.toString());
			return null;
		}

		names = readNames(mCursor);

		return names;
	}

	/**
	 * Returns every title's selections in insertion order, or an empty list when there are none.
	 * It needs date_time, which isDbValid does not check.
	 */
	public ArrayList<DrawResult> getSelectedList() {
        Cursor mCursor = database.query("tblSelected", null, null,
                null, null, null, "_id");

		if (!mCursor.moveToFirst()) {
			mCursor.close();
			return new ArrayList<DrawResult>();
		}

		int rowid_idx = mCursor.getColumnIndex("_id");
		int nameid_idx = mCursor.getColumnIndex("name_id");
		int prizeid_idx = mCursor.getColumnIndex("prize_id");
		int datetime_idx = mCursor.getColumnIndex("date_time");
		// A missing column, or a row that fails to read, gives null, unlike the empty list
		// returned for no rows.
		if (rowid_idx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for row id");
			mCursor.close();
			return null;
		}
		if (nameid_idx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for name id");
			mCursor.close();
			return null;
		}
		if (prizeid_idx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for prize id");
			mCursor.close();
			return null;
		}
		if (datetime_idx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for date time");
			mCursor.close();
			return null;
		}

		ArrayList<DrawResult> results = new ArrayList<DrawResult>();
		while (!mCursor.isAfterLast()) {
			try {
				// The row id, name id and prize id are read as int and date_time as long.
				DrawResult result = new DrawResult(
                        mCursor.getInt(rowid_idx),
                        mCursor.getInt(nameid_idx),
                        mCursor.getInt(prizeid_idx),
						mCursor.getLong(datetime_idx));
				results.add(result);
			} catch (Exception e) {
				e.printStackTrace();
				mCursor.close();
				return null;
			}
			mCursor.moveToNext();
		}
		if (mCursor != null)
			mCursor.close();

		return results;
	}

	/**
	 * Deletes the winners whose name belongs to this title, finding them through a tblNames
	 * subquery, so it must run while the title's names still exist. Returns true whatever was
	 * removed.
	 */
	public boolean deleteSelectedForTitle(long titleId) {
		String where = "name_id IN (" + "SELECT "
                + "name_id FROM tblNames WHERE "
                + "tblNames.title_id=" + titleId + ")";

        database.delete("tblSelected", where, null);
		return true;
	}

	/**
	 * All titles sorted by title; null, with an error logged, when there are none, a column is
	 * missing or a row fails to read.
	 */
	public ArrayList<Drawing> getAllTitles()
	{
		ArrayList<Drawing> titles = null;
		Cursor c = database.query("tblTitle",
				null, null, null, null, null, "title");

		if (!c.moveToFirst()) {
			Log.e(LOG_TAG, "Error - Cannot move to first name in list of titles");
			c.close();
			return null;
		}

		int id_idx = c.getColumnIndex("_id");
		int title_idx = c.getColumnIndex("title");
		int type_idx = c.getColumnIndex("drawing_type");

		if (id_idx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for row id");
			c.close();
			return null;
		}
		if (title_idx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for title");
			c.close();
			return null;
		}
		if (type_idx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for type");
			c.close();
			return null;
		}

		titles = new ArrayList<Drawing>();
		while (!c.isAfterLast()) {
			try {
				Drawing drawing = new Drawing(
						c.getInt(id_idx),
						c.getString(title_idx),
						DrawingType.fromCode(c.getInt(type_idx)));
				titles.add(drawing);
				
			} catch (Exception e) {
				e.printStackTrace();
				c.close();
				return null;
			}

			c.moveToNext();
		}
		if( c != null )
			c.close();

		return titles;
	}

	/**
	 * Removes a title's winners, names, the title row and its prizes, in that order. The result
	 * reflects only the tblTitle delete, so an unknown id gives false.
	 */
	public boolean deleteTitle(long rowId)
	{
		// Runs first because deleteSelectedForTitle finds winners through tblNames, which is
		// emptied for this title next.
		deleteSelectedForTitle(rowId);

		// First delete any names
		this.database.delete("tblNames",
                "title_id=" + rowId, null);

		// Now delete title exposing it in the UI
		boolean titleDeleted = this.database.delete("tblTitle",
                "_id=" + rowId, null) != 0;

		// Delete any prizes
		this.database.delete("tblPrizes",
                "title_id=" + rowId, null);
		return titleDeleted;
	}

	/**
	 * Returns prizes across all titles, or an empty list when there are none. Returns null when a
	 * column is missing or an exception occurs.
	 */
	public ArrayList<SelectedNameRecord> getAllPrizes() {
		ArrayList<SelectedNameRecord> prizes = new ArrayList<SelectedNameRecord>();
		Cursor mCursor;
		try {
			mCursor = this.database.rawQuery(
                    "SELECT * FROM tblPrizes", null);
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					int rowid_idx = mCursor.getColumnIndex("_id");
					if (rowid_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for prize id");
						return null;
					}
                    int titleId_idx = mCursor.getColumnIndex("title_id");
					if (titleId_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for title id");
						return null;
					}
                    int prizeName_idx = mCursor.getColumnIndex("prize_name");
					if (prizeName_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for prize name");
						return null;
					}
                    int numPrizes_idx = mCursor.getColumnIndex("n_prizes");
					if (numPrizes_idx == -1) {
						Log.e(LOG_TAG,
								"Error - cannot get column index for number of prizes");
						return null;
					}

					// Each row becomes a SelectedNameRecord taking title id, prize row id, count
					// and name, in that order.
					while (!mCursor.isAfterLast()) {
						// Create new prize
                        long titleId = mCursor.getLong(titleId_idx);
                        long prizeId = mCursor.getLong(rowid_idx);
                        int numPrizes = mCursor.getInt(numPrizes_idx);
                        String prizeName = mCursor.getString(prizeName_idx);

						SelectedNameRecord temp = new SelectedNameRecord(titleId, prizeId, numPrizes, prizeName);

						prizes.add(temp);

						mCursor.moveToNext();
					}
					mCursor.close();
				}

				mCursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			prizes = null;
		}
		return prizes;
	}

	/**
	 * Returns one title's winners oldest first, joined with tblNames so each entry carries the
	 * name text. It returns null, not an empty list, when there are no winners or on any error.
	 */
	public ArrayList<DrawnEntry> getWinnersForTitle(long drawId) {
		ArrayList<DrawnEntry> winners = null;
		Cursor mCursor = null;

		String whereClause = " WHERE ("
				+ "tblNames"
				+ "."
				+ "title_id"
				+ "=" + drawId
				+ " AND "
				+ "tblNames"
				+ "."
				+ "name_id"
				+ "="
				+ "tblSelected"
				+ "."
				+ "name_id"
				+ ")";

		String winnersQuery =
				"SELECT * FROM "
						+ "tblSelected"
						+ ", "
						+ "tblNames"
						+ whereClause
						+ " ORDER BY "
						+ "tblSelected"
						+ "." + "_id" + " ASC";

		mCursor = this.database.rawQuery(winnersQuery, null);
		if (mCursor == null)
			return null;

		// Unexpected but probably means no users are in list yet
		if (!mCursor.moveToFirst()) {
			mCursor.close();
			return null;
		}
		int nameIdx = mCursor
				.getColumnIndex("name_id");
		int prizeIdx = mCursor
				.getColumnIndex("prize_id");
		int nameNameIdx = mCursor
				.getColumnIndex("name");
		int dateIdx = mCursor.getColumnIndex("date_time");
		if (nameIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for name id");
			mCursor.close();
			return null;
		}
		if (prizeIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for prize id");
			mCursor.close();
			return null;
		}
		if (nameNameIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for name");
			mCursor.close();
			return null;
		}
		if (dateIdx == -1) {
			Log.e(LOG_TAG, "Error - cannot get column index for date time");
			mCursor.close();
			return null;
		}

		// Read in structure and fill array
		winners = new ArrayList<DrawnEntry>();
		// Entries are numbered from 1 in draw order, so the third recorded winner gets 3; each
		// also gets false as its fifth constructor argument.
		int count = 1;
        while (!mCursor.isAfterLast()) {
			try {
				DrawnEntry winner = new DrawnEntry(count++,
						mCursor.getLong(nameIdx),
						mCursor.getString(nameNameIdx),
						mCursor.getLong(prizeIdx),
						false, mCursor.getLong(dateIdx));

				winners.add(winner);
			} catch (Exception e) {
				e.printStackTrace();
				mCursor.close();
				return null;
			}
			mCursor.moveToNext();
		}

		mCursor.close();

		return winners;
	}

	/**
	 * Returns one title's prizes in query order, reusing titleId rather than reading title_id from
	 * each row. It returns null, not an empty list, when the title has none, a column is missing
	 * or the query throws.
	 */
	public ArrayList<SelectedNameRecord> getPrizesForTitle(long titleId) {
		ArrayList<SelectedNameRecord> prizes = null;
		Cursor mCursor;
		try {
			mCursor = this.database.rawQuery(
                    "SELECT * FROM tblPrizes WHERE title_id=" + titleId, null);
			if (mCursor != null)
			{
				if (mCursor.moveToFirst())
				{
                    int rowid_idx = mCursor.getColumnIndex("_id");
					if (rowid_idx == -1) {
						Log.e(LOG_TAG, "Error - cannot get column index for prize id");
						return null;
					}
                    int prizeName_idx = mCursor.getColumnIndex("prize_name");
					if (prizeName_idx == -1) {
						Log.e(LOG_TAG, "Error - cannot get column index for prize name");
						return null;
					}
                    int numPrizes_idx = mCursor.getColumnIndex("n_prizes");
					if (numPrizes_idx == -1) {
						Log.e(LOG_TAG, "Error - cannot get column index for number of prizes");
						return null;
					}

					prizes = new ArrayList<SelectedNameRecord>();
					while (!mCursor.isAfterLast()) {
						// Create new prize
						long prizeId = mCursor.getLong(rowid_idx);
						int numPrizes = mCursor.getInt(numPrizes_idx);
						String prizeName = mCursor.getString(prizeName_idx);

						SelectedNameRecord temp = new SelectedNameRecord(
								titleId, prizeId, numPrizes, prizeName);

						prizes.add(temp);

						mCursor.moveToNext();
					}
					mCursor.close();
				}

				mCursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			prizes = null;
		}
		return prizes;
	}
}
