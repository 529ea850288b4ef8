/*
 * Cursor adapter for the contacts list. It builds an SCFriendData for each row from a contacts
 * cursor and gives each row controller its own SCContactListItemDecorator. Rows are grouped under
 * the uppercase first letter of the display name, and the grouping is driven by the "display_name"
 * column passed to the base adapter.
 */
package com.belmevia.sdk.pub.gui.contacts.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contactlistitem.decorator.SCContactListItemDecorator;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public class SCContactAdapter extends SCBaseControllerCursorAdapter<SCFriendData,
									   													  IContactListItemController,
									   													  IContactListItemControllerFactory,
									   													  IDecorator<IContactListItemController>>
{

	public SCContactAdapter(Context context, 
							Cursor c, 
							int groupLayout, 
							IContactListItemControllerFactory controllerFactory,
							SCViewDescription vd, 
							int flags) 
	{
		
		// The group column is named here, and getGroupName receives its index.
		super(context, c, groupLayout, "display_name", controllerFactory, vd, flags);
	}


	@Override
	protected IDecorator<IContactListItemController> onCreateDecorator(IContactListItemController controller) {
		return new SCContactListItemDecorator<IContactListItemController>();
	}

	@Override
	protected SCFriendData onCreateData(Cursor cursor) {
		return ContactsContractUtil.fromContactCursor(cursor, false);
	}

	@Override
	protected String getGroupName(Cursor c, int groupColumn) {
		// Builds the full row data just to read the name, so the column index goes unused. A name
		// of "anna" gives "A"; an empty or null name gives an empty group name.
		SCFriendData fd = onCreateData(c);
		String result = fd.getManager().getDisplayName();
		result = StringExtra.isNullOrEmpty(result) == false ? ("" + result.charAt(0)).toUpperCase() : "";
		return result;
	}
}
