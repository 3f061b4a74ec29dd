/*
 * SQLite helper for the "tiku.db" database at version 1, with one livevod table keyed by vodId
 * that records each lecture's status and local file path. queryByVodId reads a row into a LiveVod,
 * and UpdateVodId writes one, replacing any row with the same key.
 */
package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvito.tiku.json.LiveVod;

public class DatabaseUtil extends SQLiteOpenHelper {

	public DatabaseUtil(Context context) {
		super(context, "tiku.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE livevod (vodId TEXT PRIMARY KEY, status TEXT, localPath TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The stored lecture, or one with empty strings when there is none. */
	public LiveVod queryByVodId(String vodId) {
		LiveVod vod = new LiveVod();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT status, localPath FROM livevod WHERE vodId = ?", new String[] { vodId });
		// With no row, the LiveVod keeps its empty-string defaults, vodId included, so callers
		// test status or vodId instead of checking for null.
		if (cursor.moveToFirst()) {
			vod.vodId = vodId;
			vod.status = cursor.getString(0);
			vod.localPath = cursor.getString(1);
		}
		cursor.close();
		return vod;
	}

	public void UpdateVodId(LiveVod vod, String vodId) {
		ContentValues values = new ContentValues();
		values.put("vodId", vodId);
		values.put("status", vod.status);
		values.put("localPath", vod.localPath);
		getWritableDatabase().insertWithOnConflict("livevod", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
