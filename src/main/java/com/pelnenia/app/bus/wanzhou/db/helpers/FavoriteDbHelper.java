/*
 * Keeps favourite stations in a SQLite table opened lazily: each query or write asks for the
 * readable or writable database, and the table is created on first use. select returns all rows,
 * or only those that match a line, direction and station, sorted by id in both cases; the caller
 * owns the cursor and must close it. A version change drops the table, so stored favourites are
 * lost.
 */
package com.pelnenia.app.bus.wanzhou.db.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite stations, one row each: id, gprsid, line name, direction, from, to and station
 * name, in that column order.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "favorite.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "favorite";
	private static final String[] COLUMNS = { "id", "gprsid", "linename", "direction", "fromstation",
			"tostation", "stationname" };

	public FavoriteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is AUTOINCREMENT, so the id of a deleted row is not given out again.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, gprsid INTEGER, "
				+ "linename TEXT, direction INTEGER, fromstation TEXT, tostation TEXT, stationname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public Cursor select() {
		return getReadableDatabase().query(TABLE_NAME, COLUMNS, null, null, null, null, "id");
	}

	public Cursor select(int gprsid, int direction, String stationName) {
		// The ints are bound as text, and the INTEGER affinity of the columns makes them compare
		// as numbers. A station saved twice matches twice, since nothing keeps rows unique.
		return getReadableDatabase().query(TABLE_NAME, COLUMNS, "gprsid=? AND direction=? AND stationname=?",
				new String[] { String.valueOf(gprsid), String.valueOf(direction), stationName }, null, null, "id");
	}

	public long insert(int gprsid, String linename, int direction, String from, String to, String stationName) {
		ContentValues values = new ContentValues();
		values.put("gprsid", gprsid);
		values.put("linename", linename);
		values.put("direction", direction);
		values.put("fromstation", from);
		values.put("tostation", to);
		values.put("stationname", stationName);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	public void delete(int id) {
		// Deleting an id that does not exist changes nothing.
		getWritableDatabase().delete(TABLE_NAME, "id=?", new String[] { String.valueOf(id) });
	}
}
