/*
 * Wraps one writable SQLite database behind JSON- and string-based helpers: add builds a
 * parameterised INSERT from a JSONObject, query and isExsist build raw SELECT text, and queryList,
 * delete and update pass their arguments to the framework calls. Every operation runs inside its
 * own transaction on the db handle opened in the constructor. Read results come back as
 * JSONObjects whose values are all strings. The methods that read, plus add, catch and print
 * exceptions instead of throwing, so callers see null, an empty list or false on failure.
 */
package com.zalvora.xyuanw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class DBManager {

	private DBHelper helper;
	/**
	 * Opened once in the constructor and reused by every method until closeDB.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * @param object
	 *            表名称(tableName)及对应字段名称与value
	 */
	public void add(JSONObject object) {
		// Every key except tableName becomes a column and its value a bound string, e.g.
		// {"tableName":"user","name":"a","age":3} gives "INSERT INTO user (name,age) VALUES (?,?)"
		// with ["a","3"]; column order follows the JSONObject's key iteration.
		StringBuilder sb = new StringBuilder();
		ArrayList<String> values = new ArrayList<String>();
		try {
			sb.append("INSERT INTO ").append(object.getString("tableName"))
					.append(" (");
			String keys = "";
			for (Iterator<String> iter = object.keys(); iter.hasNext();) {
				String key = iter.next();
				if (key.equals("tableName")) {
					continue;
				}
				keys += key + ",";
				values.add(object.getString(key));
			}
			// Drops the trailing comma; if tableName is the only key, keys is empty, substring
			// throws, and the catch below only prints it, so nothing is inserted.
			keys = keys.substring(0, keys.length() - 1);
			sb.append(keys).append(") VALUES (");
			String valueArrays[] = new String[values.size()];
			for (int i = 0; i < values.size(); i++) {
				valueArrays[i] = values.get(i);
				sb.append("?");
				if (i != values.size() - 1)
					sb.append(",");
			}
			sb.append(")");
			String sql = sb.toString();
			// The insert is committed only when execSQL returns without throwing.
			db.beginTransaction();
			try {
				db.execSQL(sql, valueArrays);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void delete(String tableName, String strWhere, String value[]) {
		db.beginTransaction();
		try {
			db.delete(tableName, strWhere, value);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void update(String tableName, ContentValues cv, String strWhere,
			String args[]) {
		db.beginTransaction();
		try {
			db.update(tableName, cv, strWhere, args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 根据条件查询数据库中的数据
	 * 
	 * @param tableName
	 *            表名称
	 * @param isQueryAll
	 *            是否是全部查询的
	 * @param queryArgs
	 *            查询的字段
	 * @param strWhere
	 *            条件
	 * @param arg
	 *            参数
	 * @return 第一条结果, 没有时为null
	 */
	public JSONObject query(String tableName, boolean isQueryAll,
			String queryArgs[], String strWhere, String arg[]) {
		// Only the first row is read; for queryArgs {"id","name"} the text is "Select id, name
		// from t where " + strWhere, so strWhere must be a non-empty condition.
		JSONObject o = null;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		if (isQueryAll) {
			sb.append("Select * ");
		} else {
			// Arrays.toString gives "[a, b]", stripped to "a, b" as the select list.
			sb.append("Select ");
			sb.append(Arrays.toString(queryArgs).replace("[", "")
					.replace("]", ""));
		}
		sb.append(" from ");
		sb.append(tableName);
		sb.append(" where ");
		sb.append(strWhere);
		try {
			db.beginTransaction();
			String sql = sb.toString();
			cursor = db.rawQuery(sql, arg);
			if (cursor.moveToNext()) {
				o = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					o.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
			// Null when no row matched.
			return o;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return o;
	}

	public ArrayList<JSONObject> queryList(String tableName, String colums[],
			String strWhere, String arg[], String groupBy, String having,
			String orderBy, String limit) {
		ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
		Cursor cursor = null;
		try {
			db.beginTransaction();
			cursor = db.query(tableName, colums, strWhere, arg, groupBy,
					having, orderBy, limit);
			// Each row becomes one JSONObject keyed by column name; on an exception the rows read
			// so far are returned.
			while (cursor.moveToNext()) {
				JSONObject o = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					o.put(cursor.getColumnName(i), cursor.getString(i));
				}
				datas.add(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return datas;
	}

	/**
	 * Returns the result of max(id), read as an int; it stays 0 if the cursor yields no row.
	 */
	public int findMaxId(String tableName) {
		int maxId = 0;
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery("select max(id) from " + tableName,
					null);
			if (cursor.moveToNext()) {
				maxId = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
			cursor.close();
		} finally {
			db.endTransaction();
		}
		return maxId;
	}

	/**
	 * True as soon as one row matches strWhere; false when none match or the query throws.
	 */
	public boolean isExsist(String tableName, String strWhere, String arg[]) {
		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		sb.append("* from ");
		sb.append(tableName);
		sb.append(" where ");
		sb.append(strWhere);
		Cursor cursor = null;
		try {
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), arg);
			if (cursor.moveToNext()) {
				return true;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		db.close();
	}
}
