/*
 * Stores user records in the local userInfoRecord table, using the shared database handle from
 * DbHelper, one row per userId. saveUserInfo inserts a new row or hands off to updateUser when a
 * row for that id already exists. The update methods each change one column, or all three columns,
 * on the row matching the id, and deleteUser removes it.
 */
package com.pelvano.raiders.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.raiders.model.UserInfo;

public class UserInfoDB {
	private DbHelper dbHelper;
	private SQLiteDatabase db;
	public static UserInfoDB userInfoDB = null;

	/**
	 * The instance is built once, using the context of the first caller; later calls return it
	 * unchanged.
	 */
	public static UserInfoDB getInstance(Context context) {
		if (userInfoDB == null) {
			userInfoDB = new UserInfoDB(context);
		}
		return userInfoDB;
	}

	private UserInfoDB(Context context) {
		dbHelper = DbHelper.getInstance(context);
		db = dbHelper.db;
	}

	/**
	 * userId is not read from the row; it is copied from the argument. Returns null when no row
	 * matches, and the last row wins if several match.
	 */
	public UserInfo getUserInfo(long userId) {
		UserInfo userInfo = null;
		String sql = "select money,image,realName from userInfoRecord where userId = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { userId + "" });
		while (cursor.moveToNext()) {
			userInfo = new UserInfo(userId, cursor.getDouble(0),
					cursor.getString(1), cursor.getString(2));
		}
		cursor.close();
		return userInfo;
	}
	
	
	/**
	 * Acts as an upsert keyed on userInfo.id, so it is safe to call repeatedly for the same user.
	 */
	public void saveUserInfo(UserInfo userInfo){
		if(getUserInfo(userInfo.id)==null){
			ContentValues contentValues = new ContentValues();
			contentValues.put("userId", userInfo.id);
			contentValues.put("money", userInfo.money);
			contentValues.put("image", userInfo.image);
			contentValues.put("realName", userInfo.realName);
			db.insert("userInfoRecord", "_id", contentValues);
		}else{	
			updateUser(userInfo);
		}
	 }
  
	
	/**
	 * userId is used only in the where clause and is never rewritten, so the row keeps its key.
	 */
	public void updateUser(UserInfo userInfo){
		ContentValues contentValues = new ContentValues();
		contentValues.put("money", userInfo.money);
		contentValues.put("image", userInfo.image);
		contentValues.put("realName", userInfo.realName);
		String where = "userId = ? ";
		String[] whereArgs = { userInfo.id + "" };
		db.update("userInfoRecord", contentValues, where, whereArgs);
	}
	
	
	public void updateName(long id,String realName){
		ContentValues contentValues = new ContentValues();
		contentValues.put("realName", realName);
		String where = "userId = ? ";
		String[] whereArgs = { id + "" };
		db.update("userInfoRecord", contentValues, where, whereArgs);
	}
	
	
	public void updateMoney(long id,double money){
		ContentValues contentValues = new ContentValues();
		contentValues.put("money", money);
		String where = "userId = ? ";
		String[] whereArgs = { id + "" };
		db.update("userInfoRecord", contentValues, where, whereArgs);
	}
	
	
	public void updateImage(long id,String image){
		ContentValues contentValues = new ContentValues();
		contentValues.put("image", image);
		String where = "userId = ? ";
		String[] whereArgs = { id + "" };
		db.update("userInfoRecord", contentValues, where, whereArgs);
	}
	
	
	
	
	
	
	/**
	 * Deleting an id with no row changes nothing.
	 */
	public void deleteUser(long userId) {
		String where = "userId = ?  ";
		String[] whereArgs = { userId + "" };
		db.delete("userInfoRecord", where, whereArgs);
	}

	
}
