/*
 * Defines the SQLite schema of the app's local database and creates it on first open.
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet; onCreate then
 * builds six tables and seeds the plan table. DatabaseImpl reads and writes these tables through
 * this helper.
 */
package com.zenvevan.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "istartup.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, whose empty body leaves the existing
	 * tables unchanged on already-installed databases.
	 */
	private static final int version = 1; 
	
	private static final String CREATE_TABLE_BASEINFO = "create table baseinfo("
		+ "uid int,"
		+ "account varchar(20)," 
		+ "password varchar(20)," 
		+ "form varchar(3)," 
		+ "user_name varchar(15)," 
		+ "head_img varchar(100)," 
		+ "nationality varchar(10)," 
		+ "province varchar(10)," 
		+ "city varchar(10)," 
		+ "school varchar(20)," 
		+ "gender varchar(2)," 
		+ "company varchar(20)," 
		+ "position varchar(10)," 
		+ "birthday_year varchar(4),"
		+ "connect_qq varchar(20),"
		+ "connect_mail varchar(20),"
		+ "connect_phone varchar(15))";
	
	private static final String CREATE_TABLE_CV = "create table cv("
		+ "memberid int, "
		+ "cvid int, "
		+ "startYear varchar(11),"
		+ "startMonth varchar(4),"
		+ "endYear varchar(11),"
		+ "endMonth varchar(4), "
		+ "location varchar(20),"
		+ "company varchar(30), "
		+ "position varchar(15), "
		+ "detail varchar(300),"
		+ "rid int)";
	
	private static final String CREATE_TABLE_PROJECTTAG = "create table projecttag("
		+ "id int,"
		+ "name varchar(20)," 
		+ "stage varchar(10)," 
		+ "direction_1 varchar(8)," 
		+ "direction_2 varchar(8)," 
		+ "fund real," 
		+ "introdution varchar(200)," 
		+ "fund_unit varchar(4))";
	
	private static final String CREATE_TABLE_INVESTTAG = "create table investtag("
		+ "id int," 
		+ "company varchar(20)," 
		+ "summary varchar(100)," 
		+ "type varchar(12)," 
		+ "address varchar(20))";
	
	private static final String CREATE_TABLE_PLAN = 
		"create table plan(planid int, " +
				"q1 varchar(500), " +
				"q2 varchar(500)," +
				"q3 varchar(500)," +
				"q4 varchar(500)," +
				"q5 varchar(500)," +
				"pid int);";
	
	/**
	 * Declaring a column named rowid makes that name refer to this column rather than SQLite's
	 * built-in row id, so DatabaseImpl's rowid=? filters match the value stored here.
	 */
	private static final String CREATE_TABLE_STARTUPLIST = "create table startuplist("
		+ "rowid int, "
		+ "id int, "
		+ "startDate varchar(15), " 
		+ "name varchar(50), " 
		+ "founder varchar(20), " 
		+ "summary varchar(500), " 
		+ "headImg varchar(50), " 
		+ "direction2 varchar(10), " 
		+ "direction1 varchar(10), "
		+ "stage varchar(10),"
		+ "province varchar(10),"
		+ "city varchar(20),"
		+ "fund real)";
	
	
	public DatabaseHelper(Context context) {
		super(context,DB_NAME,null,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The order of these statements has no effect, because no table references another.
		db.execSQL(CREATE_TABLE_PLAN);
		db.execSQL(CREATE_TABLE_CV);
		db.execSQL(CREATE_TABLE_BASEINFO);
		db.execSQL(CREATE_TABLE_PROJECTTAG);
		db.execSQL(CREATE_TABLE_INVESTTAG);
		db.execSQL(CREATE_TABLE_STARTUPLIST);
		// pre-create the nine plan rows
		for(int i=1;i<=9;i++)
		{
			ContentValues cv = new ContentValues();
			cv.put("planid", i);
			db.insert("plan", null, cv);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
