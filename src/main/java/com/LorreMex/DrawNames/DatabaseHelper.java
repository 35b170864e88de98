/*
 * Creates and upgrades the drawnames SQLite database at schema version 4, with tables for titles,
 * names, selected names and prizes. onCreate builds the full current schema for a new install.
 * onUpgrade adds, step by step, the columns and tables that older versions lack.
 */
package com.LorreMex.DrawNames;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context){
		super(context, "drawnames" ,null, 4);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			// An SQLException stops the remaining statements and is only logged, not rethrown.
			db.execSQL("create table tblTitle(_id integer primary key autoincrement, title text not null,drawing_type integer);");
			db.execSQL("create table tblNames(name_id integer primary key autoincrement, name text not null, n_tickets integer, title_id integer, random integer);");
			db.execSQL("create table tblSelected(_id integer primary key autoincrement, name_id integer, prize_id integer, date_time integer);");
			db.execSQL("create table tblPrizes(_id integer primary key autoincrement, title_id integer, prize_name text not null, n_prizes integer);");
		} catch (SQLException e) {
			Log.e(DBAdapter.LOG_TAG, "SQL Exception while creating database, e=" + e.toString());
		}
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 3 has new columns and tables
		if (oldVersion <= 2 ) {
			db.execSQL("ALTER TABLE tblTitle ADD drawing_type integer default '0'"); 
			db.execSQL("ALTER TABLE tblNames ADD n_tickets integer default '1'"); 
			db.execSQL("create table tblSelected(_id integer primary key autoincrement, name_id integer, prize_id integer);");
			db.execSQL("create table tblPrizes(_id integer primary key autoincrement, title_id integer, prize_name text not null, n_prizes integer);");
		}
		// This stays a separate check so that a version 2 database runs both steps: the block
		// above creates tblSelected without date_time, and this step adds that column.
		if (oldVersion <= 3 ) { // keep separate in case went 3-4
			db.execSQL("ALTER TABLE tblSelected ADD date_time integer default '0'"); 
		}
	}

}
