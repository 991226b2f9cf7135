package com.zalvora.xyuanw.db;

import android.content.Context;

/**
 * DBManager 用的数据库: 与 SqliteManager 同一个库 chathistory.db (表由 Mysqlite 建)
 */
public class DBHelper extends Mysqlite {

	public DBHelper(Context context) {
		super(context, "chathistory.db", null, 1);
	}
}
