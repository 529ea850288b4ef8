package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.common.SCActivityRequestCodes;

/**
 * Handle {@link SCActivityRequestCodes#PICK_NUMBER}
 */
public class SCPickNumberResultHandler extends SCBaseResultHandler {

	/**
	 * Column order matters: the loop reads index 0 as the number and index 1 as the name.
	 */
	private static final String[] PROJECTION =	new String[] {Phone.NUMBER, Phone.DISPLAY_NAME,};
	
	/**
	 * Handle result of the {@link SCActivityRequestCodes#PICK_NUMBER} request and log the number and name of the picked contact
	 *
	 * @param context Required to access database
	 * @return <b>true</b> if the picked contact could be read, else <b>false</b>
	 */
	public boolean onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		Ln.d("fc_tmp", "SCPickNumberResultHandler.onActivityResult() - requestCode: %d, resultCode: %d, intent: %s", requestCode, resultCode, data);	
			
		// Other request codes and non-OK results return false without reading data. For RESULT_OK,
		// data must be non-null.
		if(requestCode != SCActivityRequestCodes.PICK_NUMBER  || resultCode != Activity.RESULT_OK)
			return false;
		
		final Uri contactData = data.getData();
		if(contactData == null)
			return false;
		
	      Cursor cursor = context.getContentResolver().query(contactData, PROJECTION, null, null, null);
	      if (cursor == null || cursor.getCount() == 0){
	          return false;
	      }

	      String number = "";
	      String name = "";
	      
		try {
			 // With several rows, number and name keep only the last row's values. They are only
			 // logged, never returned.
			 while (cursor.moveToNext()) { 
		         number = cursor.getString(0); 
		         name = cursor.getString(1);
		         Ln.d("fc_tmp", "SCPickNumberResultHandler.onActivityResult() - number: %s, name: %s", number, name);
			 }
		}finally{
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
      return true;		
	}
	
	
}
