/*
 * Builds parameterised INSERT statements and binds values to SQLiteStatement. Each bind catches
 * its own exception, prints it and returns false instead of throwing.
 */
package com.belmevia.sdk.lib.util.extra;

import android.database.sqlite.SQLiteStatement;

import java.util.Locale;

public class SqlExtra {

	public static String createInsertOrReplaceQuery(String table, String[] columns){


		// One "?" placeholder is made per column through StringExtra.createRepeat. The table and
		// column names are inserted verbatim into the SQL, so they must already be valid
		// identifiers. Null columns throws NullPointerException.
		final String values = StringExtra.createRepeat("?", columns.length);
		final String cols = StringExtra.join(columns, ",");
		// With "OR REPLACE", a row that breaks a unique or primary-key constraint replaces the
		// existing row instead of failing.
		final String ret = String.format(Locale.getDefault(), "INSERT OR REPLACE INTO %s (%s) VALUES(%s)", table, cols, values);
		return ret;
	}
	
	public static String createInsert(String table, String[] columns){
		final String values = StringExtra.createRepeat("?", columns.length);
		final String cols = StringExtra.join(columns, ",");
		final String insert = String.format(Locale.getDefault(), "INSERT INTO %s (%s) VALUES(%s)", table, cols, values);
	
		return insert;
	}
	
	/**
	 * SQLiteStatement indexes start at 1. A null array is bound as SQL NULL, and an out-of-range
	 * index gives false.
	 */
	public static boolean safeBind(SQLiteStatement stmt, int index, byte[] data){
		boolean ret = true;
		try{
			if(data == null)
				stmt.bindNull(index);
			else
				stmt.bindBlob(index, data);
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	public static boolean safeBind(SQLiteStatement stmt, int index, double value){
		boolean ret = true;
		try{
			stmt.bindDouble(index, value);
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}

	public static boolean safeBind(SQLiteStatement stmt, int index, long value){
		boolean ret = true;
		try{
			stmt.bindLong(index, value);
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * A null string is bound as SQL NULL instead of reaching bindString.
	 */
	public static boolean safeBind(SQLiteStatement stmt, int index, String value){
		boolean ret = true;
		try{
			if(value == null)
				stmt.bindNull(index);
			else
				stmt.bindString(index, value);
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	public static boolean safeBind(SQLiteStatement stmt, int index, boolean value){
		boolean ret = true;
		try{
			// Booleans are stored as 1 or 0 in an integer column.
			stmt.bindLong(index, value ? 1 : 0);
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		
		return ret;		
	}
}
