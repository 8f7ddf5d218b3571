/*
 * Stores goods records in the local goGoodsRecord table and reads them back as GoGoods objects,
 * using the shared database handle from DbHelper. saveGoGoods either inserts or updates a row
 * keyed by goodsId, and the list, count and delete methods all work on that same key. The
 * canDelete column is a flag: updateDeleteTag and updateAllDeleteTag set it, countByDeleteTag
 * counts rows by its value, and delete() removes every row where it is 1. Each method runs its own
 * query or write on the database, with no transaction wrapping them.
 */
package com.pelvano.raiders.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raiders.model.GoGoods;

import java.util.ArrayList;
import java.util.List;

public class GoGoodsDB {
	private DbHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Holds the one instance; it is created on the first getInstance call and kept afterwards.
	 */
	public static GoGoodsDB goGoodsDB = null;

	/**
	 * Only the first caller's context is used to build the instance; later calls return that same
	 * object and ignore their argument.
	 */
	public static GoGoodsDB getInstance(Context context) {
		if (goGoodsDB == null) {
			goGoodsDB = new GoGoodsDB(context);
		}
		return goGoodsDB;
	}

	private GoGoodsDB(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	/**
	 * Returns null when no row has this goodsId, which saveGoGoods relies on to choose between
	 * insert and update.
	 */
	public GoGoods getGoGoods(long goodsId) {
		GoGoods goGoods = null;
		String sql = "select batchId,goodsId,goodsName,goodsImage,qishu,zongcishu,shengyucishu,goucishu,canDelete from goGoodsRecord where goodsId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { goodsId + "" });
		// If several rows matched, each pass overwrites goGoods, so the last row read is the one
		// returned; batchId fills the object's id field.
		while (cursor.moveToNext()) {
			goGoods = new GoGoods(cursor.getLong(0), cursor.getLong(1),
					cursor.getString(2), cursor.getString(3), cursor.getInt(4),
					cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),
					cursor.getInt(8));
		}
		cursor.close();
		return goGoods;
	}
	
   /**
    * Counts every row by running a full select and taking the cursor size; an empty table gives 0.
    */
   public int getGoodsCount(){
		String sql = "select * from goGoodsRecord";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		int num = cursor.getCount();
		cursor.close();
		return num;
	}

	/**
	 * Works as an upsert keyed on goodsId; both branches write the same columns, so a re-saved
	 * item also gets a fresh addTime and a reset canDelete.
	 */
	public void saveGoGoods(GoGoods goGoods) {
		if (getGoGoods(goGoods.goodsId) == null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("batchId", goGoods.id);
			contentValues.put("goodsId", goGoods.goodsId);
			contentValues.put("goodsName", goGoods.goodsName);
			contentValues.put("goodsImage", goGoods.goodsImage);
			contentValues.put("qishu", goGoods.qishu);
			contentValues.put("zongcishu", goGoods.zongcishu);
			contentValues.put("shengyucishu", goGoods.shengyucishu);
			// goucishu is capped at 10: shengyucishu 25 stores 10, while 7 stores 7 and 0 stores
			// 0.
			if (goGoods.shengyucishu > 10) {
				contentValues.put("goucishu", 10);
			} else {
				contentValues.put("goucishu", goGoods.shengyucishu);
			}
			contentValues.put("canDelete", 0);
			// The save time in milliseconds is what getGoodsList sorts on, so the most recently
			// saved goods come first.
			contentValues.put("addTime", System.currentTimeMillis());
			db.insert("goGoodsRecord", "_id", contentValues);
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("batchId", goGoods.id);
			contentValues.put("goodsId", goGoods.goodsId);
			contentValues.put("goodsName", goGoods.goodsName);
			contentValues.put("goodsImage", goGoods.goodsImage);
			contentValues.put("qishu", goGoods.qishu);
			contentValues.put("zongcishu", goGoods.zongcishu);
			contentValues.put("shengyucishu", goGoods.shengyucishu);

			if (goGoods.shengyucishu > 10) {
				contentValues.put("goucishu", 10);
			} else {
				contentValues.put("goucishu", goGoods.shengyucishu);
			}
			contentValues.put("canDelete", 0);
			contentValues.put("addTime", System.currentTimeMillis());
			String where = "goodsId = ? ";
			String[] whereArgs = { goGoods.goodsId + "" };
			db.update("goGoodsRecord", contentValues, where, whereArgs);
		}
	}
	
	/**
	 * Changes only goucishu on the matching row; if no row has this goodsId, nothing is changed.
	 */
	public void updateGou(long goodsId, int goucishu) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("goucishu",goucishu);
		String where = "goodsId = ? ";
		String[] whereArgs = { goodsId + "" };
		db.update("goGoodsRecord", contentValues, where, whereArgs);
	}
	
	
	public void updateDeleteTag(long goodsId, int canDelete) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("canDelete",canDelete);
		String where = "goodsId = ? ";
		String[] whereArgs = { goodsId + "" };
		db.update("goGoodsRecord", contentValues, where, whereArgs);
	}
	
	
	/**
	 * Loads every goodsId first and then runs one update per row, so n rows mean n separate
	 * writes.
	 */
	public void updateAllDeleteTag(int canDelete) {
		String sql = "select goodsId from goGoodsRecord ";
		Cursor cursor = db.rawQuery(sql, new String[] { });
		while (cursor.moveToNext()) {
			updateDeleteTag(cursor.getLong(0),canDelete);
		}
		cursor.close();
	}
	
	
	

	/**
	 * Builds the list by reading ids newest-first, then loading each full record through
	 * getGoGoods.
	 */
	public List<GoGoods> getGoodsList() {
		List<GoGoods> goodsList = new ArrayList<GoGoods>();
		String sql = "select goodsId from goGoodsRecord order by addTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			goodsList.add(getGoGoods(cursor.getLong(0)));
		}
		cursor.close();
		return goodsList;
	}

	public void deleteGoods(long goodsId) {
		String where = "goodsId = ?  ";
		String[] whereArgs = { goodsId + "" };
		db.delete("goGoodsRecord", where, whereArgs);
	}

	/**
	 * Removes each row flagged canDelete = 1, one deleteGoods call per id; rows flagged 0 stay.
	 */
	public void delete() {
		String sql = "select goodsId from goGoodsRecord where canDelete = 1";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			deleteGoods(cursor.getLong(0));
		}
		cursor.close();
	}
	
	
	
	/**
	 * Counts the rows whose canDelete equals the argument.
	 */
	public int countByDeleteTag(int canDelete) {
		// The value is passed as a bound string argument, so 1 matches rows whose flag is 1.
		String sql = "select goodsId from goGoodsRecord where canDelete = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {canDelete + "" });
		int number = cursor.getCount();
		cursor.close();
		return number;
	}

}
