/*
 * Turns a contacts cursor into list rows for picking contacts. Each row becomes an SCFriendData
 * through onCreateData, and the base adapter pairs it with a controller from the factory and an
 * SCSelectContactItemDecorator. Rows are grouped by the upper-cased first letter of the display
 * name. Column positions are looked up once from the first cursor seen and reused afterwards.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemController;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.decorator.SCSelectContactItemDecorator;

public class SCSelectContactAdapter
extends
SCBaseControllerCursorAdapter<SCFriendData, ISelectContactItemController, ISelectContactItemControllerFactory, IDecorator<ISelectContactItemController>>{

	private static final String [] __projection = new String[] {
		ContactsContract.Contacts._ID,
		ContactsContract.Data.CONTACT_ID,
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.PHOTO_ID,
        ContactsContract.CommonDataKinds.Email.DATA
	};

	public SCSelectContactAdapter(Context context, Cursor c,
			int layout,
			ISelectContactItemControllerFactory controllerFactory,
			SCViewDescription vd, int flags) {
		// The display-name column is handed to the base class as the grouping column.
		super(context, c, layout, ContactsContract.Contacts.DISPLAY_NAME, controllerFactory, vd, flags);
	}

	private Indices _indices;

	private void ensureIndices(Cursor c){
		// Indices are cached after the first call, so every later cursor is assumed to share the
		// first one's column layout; a column the cursor lacks gives index -1.
		if(_indices == null){
			_indices = new Indices();
			   _indices.contactId = c.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
		        _indices.displayName = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		        _indices.email =  c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
		        _indices.photoId =  c.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
		}
	}

	@Override
	protected SCFriendData onCreateData(Cursor cursor) {
		ensureIndices(cursor);
		SCFriendData data = new SCFriendData();
		// The numeric contact id is stored as a string, so contact 42 becomes "42".
		data.setId("" + cursor.getInt(_indices.contactId));
		data.setDisplayName(cursor.getString(_indices.displayName));
		data.setEmail(cursor.getString(_indices.email));
		return data;
	}

	@Override
	protected IDecorator<ISelectContactItemController> onCreateDecorator(
			ISelectContactItemController m) {
		return new SCSelectContactItemDecorator();
	}

	@Override
	protected String getGroupName(Cursor c, int groupColumn) {
		// A full data object is built on each call just to read the name, and this also fills the
		// index cache if it is still empty.
		SCFriendData friendData = onCreateData(c);
		String name  = friendData.getManager().getDisplayName();
		// A null or empty name falls into the "" group; "anna" yields "A".
		return StringExtra.isNullOrEmpty(name) ? "" : (""+name.charAt(0)).toUpperCase();
	}


	private class Indices{
		   public int contactId;
	        public int displayName;
	        public int email;
	        public int photoId;
	}
}
