/*
 * Opens the chat database through SQLiteOpenHelper and, when the file is first created, creates
 * the history and blacklist tables, whose column order the readers in SqliteManager depend on.
 */
package com.zalvora.xyuanw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Mysqlite extends SQLiteOpenHelper {


	public Mysqlite(Context context,  String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		System.out.println("Mysqlite构造方法...");
	}

	@Override
		public void onCreate(SQLiteDatabase db) {
			System.out.println("创建数据库前...");
			// Column positions here (toname 0, fromname 1, message 2, time 3, nickname 4) are the
			// indices the history readers use.
			String sql="create table history(toname Varchar(20) not null,fromname Varchar(20) not null,message Varchar(100) not null,time varchar(20) not null,nickname varchar(20) not null);";
			db.execSQL(sql);
			String sql1="create table blacklist(myhuanxin Varchar(20) not null,username Varchar(20) not null,time Varchar(20) not null,nickname varchar(20) not null);";
			db.execSQL(sql1);
			System.out.println("创建数据库后...");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
			System.out.println("Mysqlite升级...");
		}
}
