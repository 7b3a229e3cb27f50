/*
 * Stores splash images in the splash_image table and looks them up by date, all through one
 * DBOpenHelper. getInstance lazily builds a single process-wide SplashManager. findBydate reads
 * the first row matching a date into a SplashImage or returns null, and save inserts a new row.
 */
package com.cyronix.home.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyronix.home.domain.SplashImage;

public class SplashManager {
	private static SplashManager instance;
	private DBOpenHelper dbOpenHelper;

	public SplashManager(Context context,int version) {
		dbOpenHelper = new DBOpenHelper(context,version);
	}

	/**
	 * Only the first call's context and version are used; later calls return that same instance
	 * whatever they pass.
	 */
	public static synchronized SplashManager getInstance(Context ctx,int version) {
		if (null == instance) {
			instance = new SplashManager(ctx,version);
		}
		return instance;
	}

	public SplashImage findBydate(String date) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("splash_image",
				new String[] { "id,date,img" }, "date=?",
				new String[] { date }, null, null, null, "1");
		// The cursor is closed on every path, including the early return of a found row.
		try{
			if (cursor.moveToFirst()) {
				SplashImage splash = new SplashImage();
				splash.setId(cursor.getString(cursor.getColumnIndex("id")));
				splash.setDate(cursor.getString(cursor.getColumnIndex("date")));
				splash.setImg(cursor.getBlob(cursor.getColumnIndex("img")));
				return splash;
			}
		}finally{
			cursor.close();
		}
		
		return null;
	}

	public void save(SplashImage splash) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", splash.getDate());
		values.put("img", splash.getImg());
		// Each save adds a row, so a date saved twice has two rows and findBydate returns just one
		// of them.
		db.insert("splash_image", null, values);
	}

}
