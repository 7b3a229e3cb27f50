/*
 * Opens the app's SQLite database openlaw.db at a caller-given version and builds its schema the
 * first time the database is created.
 */
package com.cyronix.home.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context,int version) {
		super(context, "openlaw.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row has an autoincrement id, a date text and an image blob.
		db.execSQL("CREATE TABLE splash_image (id integer primary key autoincrement, date varchar(50)," +
				"img BLOB)");
		System.out.println("DBOpenHelper >> onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("DBOpenHelper >> onUpgrade");
	}

}
