/*
 * Stores chat history and a per-user blacklist in a local SQLite database. All instances share one
 * static Mysqlite helper, created on the first construction against "chathistory.db" at version 1.
 * Each method fetches a writable or readable database from that helper for the call. Writes pass
 * values through ContentValues or bound arguments, and reads rebuild Message or BlackList objects
 * from cursor columns by position. dbClose closes the shared helper, so it affects every instance.
 */
package com.zalvora.xyuanw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvora.xyuanw.util.BlackList;

import java.util.ArrayList;
import java.util.List;

public class SqliteManager{
	
	/**
	 * Static, so only the first constructor call's context is used; later constructions find it
	 * non-null and reuse it.
	 */
	private static  Mysqlite mysqlite;
	
	public SqliteManager(Context context){
		if(mysqlite==null){
			mysqlite=new Mysqlite(context,"chathistory.db",null,1);
		}
	}
	public void dbClose(){
		if(mysqlite!=null){
			mysqlite.close();
		}
	}
	public void insert(com.zalvora.xyuanw.util.Message message,String nickname){
		// An empty message is stored as a fixed placeholder text instead of an empty string.
		if(message.getMessage().equals(""))
			message.setMessage("插入昵称");
		SQLiteDatabase sdb=mysqlite.getWritableDatabase();
		ContentValues content=new ContentValues();
		// These keys differ in case from the table definition; SQLite matches column names
		// case-insensitively, so they land in toname and fromname.
		content.put("toName", message.getToName());
		content.put("fromName", message.getFromName());
		content.put("message", message.getMessage());
		content.put("time", message.getTime());
		content.put("nickname",nickname);
		sdb.insert("history", null, content);
	}
	public void insertblacklist(String myhuanxin,String username,long time,String nickname){
		SQLiteDatabase sdb=mysqlite.getWritableDatabase();
		ContentValues content=new ContentValues();
		content.put("myhuanxin",myhuanxin);
		content.put("username",username);
		// The long goes into a varchar column, so SQLite keeps it as text; the readers turn it
		// back with getLong.
		content.put("time",time);
		content.put("nickname", nickname);
		sdb.insert("blacklist", null, content);
	}
	public void delete(String fromname,String toname){
		SQLiteDatabase sdb=mysqlite.getWritableDatabase();
		// String.valueOf turns a null name into the text "null", so a null argument matches rows
		// holding that literal text rather than throwing.
		sdb.delete("history", "fromName=? and toName=?", new String[]{String.valueOf(fromname),String.valueOf(toname)});
	}
	
	public void deleteuserfromblacklist(String myhuanxin,String username){
		SQLiteDatabase sdb=mysqlite.getWritableDatabase();
		sdb.delete("blacklist", "myhuanxin=? and username=?", new String[]{String.valueOf(myhuanxin),String.valueOf(username)});
	}
	
	public void update(com.zalvora.xyuanw.util.Message message,String nickname){
		SQLiteDatabase sdb=mysqlite.getWritableDatabase();
		// An empty nickname makes the whole update a no-op.
		if(!nickname.equals("")){
		String sql="";
		Object[] args;
		// With an empty message only the nickname changes, so the stored message and time are
		// kept; otherwise message, time and nickname are all replaced.
		if(message.getMessage().equals("")){
			sql="update history set nickname=? where toname=? and fromname=?";
			args=new Object[]{nickname,message.getToName(),message.getFromName()};}
		else{
			sql="update history set message=?,time=?,nickname=? where toname=? and fromname=?";
			args=new Object[]{message.getMessage(),message.getTime(),nickname,message.getToName(),message.getFromName()};
		}
		// Every history row for this to/from pair is updated, not just one.
		sdb.execSQL(sql,args);}
	}
	
	public List<com.zalvora.xyuanw.util.Message> selectbytoname(String toname,String fromname){
		List<com.zalvora.xyuanw.util.Message> list=new ArrayList<com.zalvora.xyuanw.util.Message>();
		SQLiteDatabase sdb=mysqlite.getReadableDatabase();
		// Passing null columns selects all of them in table order, which the positional getString
		// and getLong calls below depend on.
		Cursor c=sdb.query("history", null, "toname=? and fromname=?", new String[]{String.valueOf(toname),String.valueOf(fromname)}, null, null, null);
		while(c.moveToNext()){
			String toName=c.getString(0);
			String fromName=c.getString(1);
			String message=c.getString(2);
			long time=c.getLong(3);
			String nickname=c.getString(4);
			list.add(new com.zalvora.xyuanw.util.Message(toName,fromName,message,time,nickname));
		}
		c.close();
		return list;
	}	
	
	public List<com.zalvora.xyuanw.util.Message> selectbyfromname(String fromname){
		List<com.zalvora.xyuanw.util.Message> list=new ArrayList<com.zalvora.xyuanw.util.Message>();
		SQLiteDatabase sdb=mysqlite.getReadableDatabase();
		Cursor c=sdb.query("history", null, "fromname=?", new String[]{String.valueOf(fromname)}, null, null, null);
		while(c.moveToNext()){
			String toName=c.getString(0);
			String fromName=c.getString(1);
			String message=c.getString(2);
			long time=c.getLong(3);
			// This uses the four-argument Message constructor, so the nickname column is not read
			// here.
			list.add(new com.zalvora.xyuanw.util.Message(toName,fromName,message,time));
		}
		c.close();
		return list;
	}	
	
	public List<BlackList> selectallinfoforblacklist(String myhuanxin){
		List<BlackList> list=new ArrayList<BlackList>();
		SQLiteDatabase sdb=mysqlite.getReadableDatabase();
		Cursor c=sdb.query("blacklist", null, "myhuanxin=?", new String[]{String.valueOf(myhuanxin)}, null, null, null);
		while(c.moveToNext()){
			String myname=c.getString(0);
			String name=c.getString(1);
			long time=c.getLong(2);
			String nickname=c.getString(3);
			list.add(new BlackList(myname,name,time,nickname));
		}
		c.close();
		return list;
	}	
	
	public List<String> selectallnicknameforblacklist(String myhuanxin){
		List<String> list=new ArrayList<String>();
		SQLiteDatabase sdb=mysqlite.getReadableDatabase();
		Cursor c=sdb.query("blacklist", null, "myhuanxin=?", new String[]{String.valueOf(myhuanxin)}, null, null, null);
		while(c.moveToNext()){
			
			// Index 1 is the username column of blacklist, which ChatPerSonalInfo compares.
			String nickname=c.getString(1);
			list.add(nickname);
		}
		c.close();
		return list;
	}	
	
	public List<BlackList> selectnicknameforblacklist(String myhuanxin,String username){
		List<BlackList> list=new ArrayList<BlackList>();
		SQLiteDatabase sdb=mysqlite.getReadableDatabase();
		Cursor c=sdb.query("blacklist", null, "myhuanxin=? and username=?", new String[]{String.valueOf(myhuanxin),String.valueOf(username)}, null, null, null);
		while(c.moveToNext()){
			
			// Column 0 (myhuanxin) is skipped because it always equals the argument used in the
			// query.
			String name=c.getString(1);
			long time=c.getLong(2);
			String nickname=c.getString(3);
			list.add(new BlackList(name,time,nickname));
		}
		c.close();
		return list;
	}	
}
