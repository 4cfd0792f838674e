package com.midenor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One notification of the cloud service, kept as a row of the app's SQLite database (table notify,
 * per user). Types: 0 Wi-Fi is off, 2 a post (extra: its id), 4 log in again.
 */
public class NotifyData {
	private int id;
	private int notify_type;
	private String text;
	private String extra;
	private long time;

	public NotifyData(JSONObject obj) {
		id = obj.optInt("id");
		notify_type = obj.optInt("type");
		text = obj.optString("text");
		extra = obj.optString("extra");
		time = obj.optLong("time");
	}

	private NotifyData(Cursor c) {
		id = c.getInt(0);
		notify_type = c.getInt(1);
		text = c.getString(2);
		extra = c.getString(3);
		time = c.getLong(4);
	}

	public int getNotify_type() {
		return notify_type;
	}

	public String getText() {
		return text;
	}

	public String getExtra() {
		return extra;
	}

	/** Milliseconds since 1970. */
	public long getTime() {
		return time;
	}

	/** Adds the rows not kept yet (a kept row keeps its read mark). */
	public static void save(Context context, int userId, List<NotifyData> list) {
		SQLiteDatabase db = new Db(context).getWritableDatabase();
		for (NotifyData n : list) {
			ContentValues v = new ContentValues();
			v.put("id", n.id);
			v.put("user_id", userId);
			v.put("type", n.notify_type);
			v.put("text", n.text);
			v.put("extra", n.extra);
			v.put("time", n.time);
			db.insertWithOnConflict("notify", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		}
		db.close();
	}

	/** The user's rows, newest first; unreadOnly leaves out the ones marked read. */
	public static List<NotifyData> load(Context context, int userId, boolean unreadOnly) {
		SQLiteDatabase db = new Db(context).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT id, type, text, extra, time FROM notify WHERE user_id = ?"
				+ (unreadOnly ? " AND read = 0" : "") + " ORDER BY time DESC, id DESC",
				new String[] { String.valueOf(userId) });
		List<NotifyData> list = new ArrayList<NotifyData>();
		while (c.moveToNext())
			list.add(new NotifyData(c));
		c.close();
		db.close();
		return list;
	}

	public static void markRead(Context context, NotifyData item) {
		SQLiteDatabase db = new Db(context).getWritableDatabase();
		db.execSQL("UPDATE notify SET read = 1 WHERE id = ?", new Object[] { item.id });
		db.close();
	}

	private static class Db extends SQLiteOpenHelper {
		Db(Context context) {
			super(context, "welvirix.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE notify (id INTEGER PRIMARY KEY, user_id INTEGER, type INTEGER, "
					+ "text TEXT, extra TEXT, time INTEGER, read INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
