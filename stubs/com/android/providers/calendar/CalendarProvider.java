/*
 * Only the calendars and events tables are kept, in SQLite; other tables, which the phone's
 * provider has, throw IllegalArgumentException here.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the phone's calendar provider (CalendarContract, authority com.android.calendar),
 * which Robolectric lacks: the calendars and events tables over SQLite, with the columns the app
 * uses. A run or test registers it at that authority, as the phone has it.
 */
public class CalendarProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " name TEXT, account_name TEXT)");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT,"
						+ " dtstart INTEGER, dtend INTEGER, allDay INTEGER, eventTimezone TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table that content://com.android.calendar/TABLE[/ID] names. */
	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		if (!"calendars".equals(table) && !"events".equals(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query(table(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	/** Updates the one row that uri/ID names; answers the number of rows changed. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Ignores selection and its arguments and uses only the uri's ID, unlike the phone's
		// provider.
		return helper.getWritableDatabase().update(table(uri), values, "_id=?",
				new String[] { String.valueOf(ContentUris.parseId(uri)) });
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Always throws, where the phone's provider deletes rows.
		throw new UnsupportedOperationException("delete is not used by the app");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
