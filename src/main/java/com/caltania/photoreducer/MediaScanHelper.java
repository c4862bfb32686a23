/*
 * Keeps handled paths in the SQLite database "mediascan.db". Tables are made on demand, not in
 * onCreate. setTag must run before getItems or saveRecord, since both use the current tag as the
 * table name.
 */
package com.caltania.photoreducer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// the paths a job has handled already: one table a tag
public class MediaScanHelper extends SQLiteOpenHelper {
	private String tag;

	public MediaScanHelper(Context context) {
		super(context, "mediascan.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void setTag(String tag) {
		this.tag = tag;
		createTable(tag);
	}

	public void createTable(String tag) {
		// The tag goes straight into the SQL, so it must be a valid table name.
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tag + " (path TEXT)");
	}

	public List<MediaItem> getItems() {
		List<MediaItem> items = new ArrayList<MediaItem>();
		// All rows come back in no set order; saveRecord never checks for a path already stored,
		// so duplicates are kept.
		Cursor cursor = getReadableDatabase().query(tag, new String[] { "path" }, null, null, null, null, null);
		while (cursor.moveToNext()) items.add(new MediaItem(cursor.getString(0)));
		cursor.close();
		return items;
	}

	public void saveRecord(String path) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		getWritableDatabase().insert(tag, null, values);
	}
}
