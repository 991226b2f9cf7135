package com.zalvora.xyuanw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * about the operation of db.
 * 
 * 
 */
public class DBManager {
	/**
	 * One connection is opened in the constructor and reused by every method until closeDB().
	 */
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// because the method getWritableDatabase of helper will create or open
		// database,so we can use the db all the time.
		db = helper.getWritableDatabase();
	}

	/**
	 * insert a row; the key "tableName" names the table, every other key is a
	 * column
	 * 
	 * @param json
	 */
	public void add(JSONObject json) {

		StringBuilder sb = new StringBuilder();
		ArrayList<String> argsList = new ArrayList<String>();

		try {
			// A JSON object without "tableName" throws here, and the catch below drops the insert.
			sb.append("INSERT INTO " + json.getString("tableName") + " (");
			String fields = "";
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals("tableName")) {
					continue;
				}
				fields += key + ",";
				// Every value is bound as a string. Columns and placeholders come from the same
				// loop, so their order always matches.
				argsList.add(json.getString(key));
			}
			// If "tableName" is the only key, fields is empty, substring(0, -1) throws, and
			// nothing is inserted.
			fields = fields.substring(0, fields.length() - 1);
			sb.append(fields + ") VALUES (");
			// For example, {"tableName":"t","a":1,"b":"x"} becomes INSERT INTO t (a,b) VALUES
			// (?,?) with args ["1","x"].
			String[] args = new String[argsList.size()];
			for (int i = 0; i < argsList.size(); i++) {
				args[i] = argsList.get(i);
				sb.append("?");
				if (i != argsList.size() - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
			String sql = sb.toString();
			// The insert is marked successful only after execSQL returns. If it throws,
			// endTransaction rolls the insert back.
			db.beginTransaction();
			try {
				db.execSQL(sql, args);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete rows of a table
	 * 
	 * @param table
	 */
	public void delete(String table, String whereClause, String[] whereArgs) {
		db.beginTransaction();
		try {
			db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * update rows of a table
	 * 
	 * @param table
	 */
	public void update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		db.beginTransaction();
		try {
			db.update(table, values, whereClause, whereArgs);
			db.setTransactionSuccessful();// 设置事务处理成功，不设置事务会自动回滚不提交
		} finally {
			db.endTransaction();// 处理完成
		}
	}

	/**
	 * query the first matching row
	 * 
	 * @return the row as JSONObject, or null if nothing matches
	 */
	public JSONObject query(String tablename, boolean flag, String[] columns,
			String selection, String[] selectionArgs) {
		JSONObject json = null;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();

		if (flag == true) {
			sb.append("Select * ");
		} else {
			sb.append("Select ");
			// The columns are joined as "id, name" in the select list.
			sb.append(TextUtils.join(", ", columns));
		}
		sb.append(" from ");
		sb.append(tablename);
		// A WHERE clause is always emitted, so selection must be a real condition. Its ?
		// placeholders are bound from selectionArgs.
		sb.append(" where ");
		sb.append(selection);

		try {
			db.beginTransaction(); // 事务处理
			String sql = sb.toString();
			cursor = db.rawQuery(sql, selectionArgs);

			// Only the first row is read because of the break. The result stays null when no row
			// matches.
			while (cursor.moveToNext()) {
				json = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					json.put(cursor.getColumnName(i), cursor.getString(i));
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The transaction is never marked successful; the read holds no writes that this could
			// undo.
			db.endTransaction();// 处理完成
			if (cursor != null) {
				cursor.close();
			}
		}

		return json;
	}

	/**
	 * query all matching rows, return list
	 * 
	 * @return ArrayList<JSONObject>
	 */
	public ArrayList<JSONObject> queryList(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		Cursor cursor = null;
		try {
			db.beginTransaction(); // 事务处理
			cursor = db.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit); // 查询
			while (cursor.moveToNext()) {
				JSONObject json = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					json.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();// 处理完成
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

	/**
	 * 查询最大ID
	 * 
	 * @param table
	 * @return
	 */
	public int findMaxId(String table) {
		int maxId = 0;
		db.beginTransaction(); // 事务处理
		try {
			// On an empty table, max(id) is NULL, which getInt reads as 0, so 0 is returned.
			Cursor c = db.rawQuery("select max(id) from " + table, null);
			while (c.moveToNext()) {
				maxId = c.getInt(0);
			}
			db.setTransactionSuccessful();
			c.close();
		} finally {
			db.endTransaction();
		}
		return maxId;
	}

	/**
	 * whether a matching row exists
	 * 
	 * @return boolean
	 */
	public boolean isExsist(String table, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ");
		sb.append(table);
		sb.append(" where ");
		sb.append(selection);
		try {
			// 事务处理
			db.beginTransaction();
			String sql = sb.toString();
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				// The method returns on the first row; finally still ends the transaction and
				// closes the cursor.
				return true;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();// 处理完成
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
}
