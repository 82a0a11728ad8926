/*
 * Keeps one shared SQLiteOpenHelper for the device key, the conversion status and the age and
 * gender. It is built on the application context. Each table is used as a single row: reads take
 * the first row, and writes update every row or insert when the table is empty. Each read or write
 * calls getWritableDatabase, so it reopens the database after closeDatabase.
 */
package net.belvevo.belvevoAdnet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetUserInfo;

/**
 * SDKのデータベース（デバイスキー、コンバージョン状態、ユーザ情報）。<br/>
 * 共有インスタンスが他の呼び出し元に閉じられても使えるよう、各操作でデータベースを取得する。
 * @hide
 */
public final class AdnetDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "belvevo_adnet.db";
	private static final int DB_VERSION = 1;

	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static AdnetDatabase instance;

	/**
	 * Set only by openDatabase and read only by isDatabaseOpen; reads and writes do not use it.
	 */
	private SQLiteDatabase database;

	private AdnetDatabase(final Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	public static synchronized AdnetDatabase getInstance(final Context ctx) {
		if (instance == null) {
			instance = new AdnetDatabase(ctx.getApplicationContext());
		}
		return instance;
	}

	public static AdnetDatabase open(final Context ctx) {
		final AdnetDatabase dbHelper = getInstance(ctx);
		dbHelper.openDatabase();
		return dbHelper;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// The tables have no keys, so insertOrUpdate is what keeps each one to a single row.
		db.execSQL("CREATE TABLE tbl_devicekey (devicekey TEXT)");
		db.execSQL("CREATE TABLE tbl_conversion (status INTEGER)");
		db.execSQL("CREATE TABLE tbl_userinfo (age INTEGER, gender INTEGER)");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	public synchronized boolean isDatabaseOpen() {
		return database != null && database.isOpen();
	}

	public synchronized void openDatabase() {
		database = getWritableDatabase();
	}

	public void closeDatabase() {
		// After close, the next getWritableDatabase call opens the database again.
		close();
	}

	/** 表の先頭行、無ければ空 */
	private synchronized ContentValues firstRow(final String table) {
		final ContentValues row = new ContentValues();
		// The query has no filter and no order, so it returns whatever row the table holds.
		final Cursor c = getWritableDatabase().query(table, null, null, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				DatabaseUtils.cursorRowToContentValues(c, row);
			}
		} finally {
			c.close();
		}
		return row;
	}

	public String selectDeviceKey() {
		// Returns null when no key has been stored.
		return firstRow("tbl_devicekey").getAsString("devicekey");
	}

	/**
	 * 条件に合う行を更新し、無ければ挿入する。
	 */
	public synchronized void insertOrUpdate(final String table, final String nullColumnHack, final ContentValues values,
			final String whereClause, final String[] whereArgs) {
		final SQLiteDatabase db = getWritableDatabase();
		// A null whereClause matches every row, so update returns 0 only on an empty table, and
		// only then is a row inserted.
		if (db.update(table, values, whereClause, whereArgs) == 0) {
			db.insert(table, nullColumnHack, values);
		}
	}

	public int getConversionStatus() {
		final Integer status = firstRow("tbl_conversion").getAsInteger("status");
		// Reads as 0 until a status has been saved.
		return status == null ? 0 : status;
	}

	public void setConversionStatus(final int status) {
		final ContentValues values = new ContentValues();
		values.put("status", status);
		insertOrUpdate("tbl_conversion", null, values, null, null);
	}

	public BelvevoAdnetUserInfo loadUserInfo() {
		final ContentValues stored = firstRow("tbl_userinfo");
		final BelvevoAdnetUserInfo info = new BelvevoAdnetUserInfo();
		// With no stored row, the new object keeps its own default age and gender.
		if (stored.size() > 0) {
			info.setAge(stored.getAsInteger("age"));
			info.setGender(stored.getAsInteger("gender"));
		}
		return info;
	}

	public void saveUserInfo(final BelvevoAdnetUserInfo info) {
		final ContentValues values = new ContentValues();
		values.put("age", info.getAge());
		values.put("gender", info.getGender());
		insertOrUpdate("tbl_userinfo", null, values, null, null);
	}
}
