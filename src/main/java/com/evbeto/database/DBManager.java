/*
 * Wraps the writable SQLite database that AsSqlLite provides, with insert, fetch, update and
 * delete helpers for two single-column tables keyed by _id: LanguagesTB (LANGUAGES) and SkillsDB
 * (SUBJECT). open() creates the helper and the database handle, so it must run before any other
 * method, and close() releases the helper.
 */
package com.evbeto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private SQLiteDatabase database;
	
	private Context context;
	private AsSqlLite dbHelper;
	

	public DBManager(Context c){
		context=c;
		
	}
	/**
	 * Returns this so a caller can write new DBManager(ctx).open() in one expression.
	 */
	public DBManager open() throws SQLException {
		dbHelper=new AsSqlLite(context);
		database=dbHelper.getWritableDatabase();
		return this;
		
	}
	public void close(){
		dbHelper.close();
	}
	public void insert(String languages) {
		ContentValues values=new ContentValues();
		values.put("LANGUAGES", languages);
		database.insert("LanguagesTB",null, values);
		
	}
	public void insertSkills(String Skills) {
		ContentValues values=new ContentValues();
		values.put("SUBJECT",Skills );
		database.insert("SkillsDB",null, values);
	}
	/**
	 * The cursor comes back already on its first row, so callers read it without calling
	 * moveToFirst. On an empty table that move fails, so callers should check getCount(). The
	 * caller must close the cursor.
	 */
	public Cursor fetchlanguage() {
		String[] columns=new String[] {"_id","LANGUAGES"};
		Cursor cur=database.query("LanguagesTB", columns, null, null, null, null, null);
		if(cur!=null)
		{
			cur.moveToFirst();
		}
		return cur;
	}
	public Cursor fetch() {
		String[] columns=new String[] {"_id","SUBJECT"};
		Cursor cur=database.query("SkillsDB", columns, null, null, null, null, null);
		
		if(cur!=null)
		{
			cur.moveToFirst();
		}

		
		return cur;
	}
	/**
	 * Returns how many rows changed: 1 when the _id exists, 0 when it does not.
	 */
	public int updateSkills(long _id,String Skills){
		ContentValues values=new ContentValues();
		values.put("SUBJECT",Skills);
		// The numeric id is joined into the where clause, so _id 7 gives "_id = 7".
		int i=database.update("SkillsDB", values,"_id"+" = "+_id, null);
		return i;
	}
	public int update(long _id,String title){
		ContentValues values=new ContentValues();
		values.put("LANGUAGES", title);
		int i=database.update("LanguagesTB", values,"_id"+" = "+_id, null);
		return i;
	}
	public void deleteskills(long _id){
		database.delete("SkillsDB", "_id"+"="+_id, null);
	}
	public void delete(long _id){
		database.delete("LanguagesTB", "_id"+"="+_id, null);
	}
}
