/*
 * Reads and writes the startup list, plan answers and CV entries in the database defined by
 * DatabaseHelper. Rows pass in and out as String arrays whose positions follow the column arrays
 * below. Each method opens the database from the helper, runs one query or change, and closes it
 * before returning, so no connection is held between calls. Lookups that find nothing return
 * arrays filled with null rather than failing.
 */
package com.zenvevan.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseImpl{

	private DatabaseHelper databaseHelper = null;
	
	private final String TABLE_PLAN = "plan";
	private final String TABLE_CV = "cv";
	private final String TABLE_STARTUPLIST = "startuplist";
	
	/**
	 * Order matters: the read methods copy cursor columns by index, so position i in a returned
	 * array holds the i-th column named here.
	 */
	private final String[] columns_plan = {"q1","q2","q3","q4","q5"};
	private final String[] columns_cv = {"startYear","startMonth","endYear","endMonth","location","company","position","detail","rid"};
	private final String[] columns_startuplist = {"id","startDate","name","founder","summary","headImg","direction2","direction1","stage","province","city","fund"};
	

	public DatabaseImpl(Context context)
	{
			databaseHelper = new DatabaseHelper(context);
	}
	
	/**
	 * contents needs at least 12 entries in the column order above. With no row at rowID yet, the
	 * row is inserted.
	 */
	public void updateStartupList(int rowID,String contents[])
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id",contents[0]);
		cv.put("startDate",contents[1]);
		cv.put("name",contents[2]);
		cv.put("founder",contents[3]);
		cv.put("summary",contents[4]);
		cv.put("headImg",contents[5]); 
		cv.put("direction2",contents[6]);
		cv.put("direction1",contents[7]);
		cv.put("stage",contents[8]);
		cv.put("province",contents[9]);
		cv.put("city",contents[10]);
		cv.put("fund",contents[11]);
		  
		// The method updates first and inserts only when no row matched, so two calls with the
		// same rowID still leave a single row. rowid is put only before the insert, because a
		// successful update already matched it.
		String selection = "rowid=?"; 
		String[] selectionArgs = new String[1]; 
		selectionArgs[0] = String.valueOf(rowID); 
		if(db.update(TABLE_STARTUPLIST, cv, selection, selectionArgs) == 0){
			cv.put("rowid", rowID);
			db.insert(TABLE_STARTUPLIST, null, cv);
		}
		
		db.close();

	}
	
	/**
	 * Counts every row in startuplist; the column list has no effect on the count.
	 */
	public int getStartupListCount()
	{
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_STARTUPLIST,columns_startuplist, 
		               null, null, null, null, null, null); 

		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	public String[] getStartupList(int rowID)
	{
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_STARTUPLIST,columns_startuplist, 
		                "rowid=?", new String[] {String.valueOf(rowID)}, null, null, null, null); 
		// With no row at rowID every slot stays null; otherwise slot 0 holds id and slot 11 holds
		// fund, following columns_startuplist.
		String[] contents = new String[12];
		if(cursor.moveToFirst()) 
		{
		    for(int i=0;i<12;i++) 
		    { 
		    	contents[i] = cursor.getString(i);
		    } 
		}


		cursor.close();
		db.close();
		 
		return contents;
	}
	
	public void updatePlan(int planid,int id,String contents)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// id picks the column, so 3 gives q3 and only 1 to 5 name a real column. The row must
		// already exist, because update never inserts.
		cv.put("q"+id, contents);
		  
		String selection = "planid=?"; 
		String[] selectionArgs = new String[1]; 
		selectionArgs[0] = String.valueOf(planid); 
		db.update(TABLE_PLAN, cv, selection, selectionArgs); 
		
		db.close();

	}
	
	public String[] getPlan(int id)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase(); 

		Cursor cursor = db.query(TABLE_PLAN,columns_plan, 
		                "planid=?", new String[] {String.valueOf(id)}, null, null, null, null); 
		
		// Five nulls come back when planid matches no row.
		String[] contents = new String[5];
		if (cursor.moveToFirst()) {
			for(int i=0;i<5;i++)
			{
				contents[i] = cursor.getString(i);
			}
		}
		
		cursor.close();
		db.close();
		return contents;
	}
	
	/**
	 * 保存CV数据
	 * @param id
	 * @param cvid
	 * @param contents
	 */
	public void insertCV(int id,int cvid,String[] contents)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("memberid",id);
		cv.put("cvid", cvid);
		// Index 8 holds rid, matching updateCV and the column order that getCV returns.
		cv.put("rid", contents[8]);
		cv.put("startYear",contents[0]);
		cv.put("startMonth",contents[1]);
		cv.put("endYear",contents[2]); 
		cv.put("endMonth",contents[3]);
		cv.put("location",contents[4]);
		cv.put("company",contents[5]);
		cv.put("position",contents[6]);
		cv.put("detail",contents[7]);
		// Nothing checks for an existing memberid and cvid pair, so inserting the same pair twice
		// leaves two rows, and updateCV and deleteCV then act on both.
		db.insert(TABLE_CV, null, cv);
		db.close();
	}
	
	public void deleteCV(int id,int cvid)
	{
		String selection = "memberid=? and cvid=?"; 
		String[] selectionArgs = new String[2]; 
		selectionArgs[0] = String.valueOf(id); 
		selectionArgs[1] = String.valueOf(cvid);
		
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
		db.delete(TABLE_CV, selection, selectionArgs); 
		
		db.close();
	}
	
	/**
	 * Removes every CV row of the member, whatever its cvid.
	 */
	public void deleteCVAll(int id)
	{
		String selection = "memberid=?"; 
		String[] selectionArgs = new String[1]; 
		selectionArgs[0] = String.valueOf(id); 
		
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
		db.delete(TABLE_CV, selection, selectionArgs); 
		
		db.close();
	}
	
	public void updateCV(int id,int cvid,String[] contents)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("startYear",contents[0]);
		cv.put("startMonth",contents[1]);
		cv.put("endYear",contents[2]); 
		cv.put("endMonth",contents[3]);
		cv.put("location",contents[4]);
		cv.put("company",contents[5]);
		cv.put("position",contents[6]);
		cv.put("detail",contents[7]);
		cv.put("rid",contents[8]);
		  
		String selection = "memberid=? and cvid=?"; 
		String[] selectionArgs = new String[2]; 
		selectionArgs[0] = String.valueOf(id); 
		selectionArgs[1] = String.valueOf(cvid); 
		db.update(TABLE_CV, cv, selection, selectionArgs); 
		db.close();
	}
	
	public String[][] getCV(int id)
	{
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_CV,columns_cv, 
				                "memberid=?", new String[] {String.valueOf(id)}, null, null, null, null); 
		
		// One row per matching record with nine columns each: three matches give String[3][9],
		// where contents[1][8] is the second row's rid. No match gives an empty outer array.
		String[][] contents = new String[cursor.getCount()][9];
		if(cursor.moveToFirst()) 
		{
		    for(int i=0;i<contents.length;i++) 
		    {
		    	for(int j=0;j<9;j++)
		    	{
		    		contents[i][j] = cursor.getString(j); 
		    	}			    	
		    	// Advance after filling a row; the loop bound equals the cursor count, so it never
		    	// reads past the last row.
		    	cursor.moveToNext();
		    }
		}
		
		cursor.close();
		db.close();  
		
		return contents;
	}
}
