/*
 * Intersects contact cursors by id with a merge join, folding an array pairwise. Each pairwise
 * step closes both of its inputs and returns a new cursor with contact_id and display_name
 * columns.
 */
package com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.utils;

import android.database.Cursor;
import android.database.MatrixCursor;

public class CursorUtils 
{
		
	public static Cursor intersect(Cursor[] cursors)
	{
		final Cursor res;
		// An empty array yields null, and a single cursor is returned as it is, without being
		// closed.
		if(cursors.length < 1)
			res = null;
		else
		{
			if(cursors.length == 1)		
				res= cursors[0];
			else
			{
				Cursor mix = cursors[0];
				for(int i = 1; i < cursors.length; i++)
				{
					mix = intersect(mix, cursors[i]);
				}
				res= mix;
			}
		}
		
		return res;
	}
	
	public static Cursor intersect(Cursor cursor1, Cursor cursor2)
	{
		final String KEY_ID = "contact_id";
		final String KEY_NAME = "display_name";
		
		final String[] cols = new String[]{KEY_ID, KEY_NAME};
		MatrixCursor matrix = new MatrixCursor(cols);
		
		cursor1.moveToFirst();
		cursor2.moveToFirst();
				
		// Both cursors are expected to be sorted ascending by their first column
		while(!cursor1.isAfterLast() && !cursor2.isAfterLast())
		{
			final long id1= cursor1.getLong(0);
			final long id2= cursor2.getLong(0);
			
			// For example, ids 1,3,5 and 3,4,5 keep rows 3 and 5, and the name is read from column
			// 1 of cursor1.
			if(id1 == id2)
			{
				matrix.addRow(new Object[]{id1, cursor1.getString(1)});
				cursor1.moveToNext();
				cursor2.moveToNext();
			}
			else
			{
				if(id1 < id2)
				{
					cursor1.moveToNext();
				}
				else if(id1 > id2)
				{
					cursor2.moveToNext();
				}
			}			
		}
		
		cursor1.close();
		cursor2.close();
		
		return matrix;		
	}

}
