/*
 * Opens the app's one SQLite file and creates both tables on first use. getInstance builds the
 * helper once from the application context, and the constructor immediately opens the writable
 * database that callers reach through db.
 */
package com.pelvano.raiders.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the cart (goGoodsRecord, GoGoodsDB) and the logged-in user (userInfoRecord,
 * UserInfoDB). One helper and one writable database for the whole app.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "raiders.db";
	/**
	 * onCreate runs only when the database file does not exist yet; onUpgrade is called only when
	 * this number grows.
	 */
	private static final int DB_VERSION = 1;
	public static DbHelper dbHelper = null;
	public SQLiteDatabase db;

	public static DbHelper getInstance(Context context) {
		if (dbHelper == null) {
			// The application context is stored, not the caller's activity, since the helper lives
			// for the whole process.
			dbHelper = new DbHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here creates the file and runs onCreate on the very first getInstance, so db is
		// ready as soon as the helper exists.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 购物车
		db.execSQL("create table goGoodsRecord (_id integer primary key autoincrement, batchId integer, goodsId integer, goodsName text, goodsImage text, qishu integer, zongcishu integer, shengyucishu integer, goucishu integer, canDelete integer, addTime integer)");
		// 登录用户信息
		db.execSQL("create table userInfoRecord (_id integer primary key autoincrement, userId integer, money real, image text, realName text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
