/*
 * Cursor adapter for the friend-selection list. It maps each cursor row to an SCFriendData through
 * the ORMLite DAO, lets the base class pair that data with a controller from the supplied factory,
 * and attaches a decorator in normal mode to each controller. Rows are grouped by the upper-cased
 * first letter of the friend's display name.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.decorator.SCSelectFriendListItemDecorator;
import com.j256.ormlite.android.AndroidDatabaseResults;

public class SCSelectFriendCursorAdapter 
	extends SCBaseControllerCursorAdapter<SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>> {
	
	public SCSelectFriendCursorAdapter(Context context, Cursor c,
			int layout, ISelectFriendListItemControllerFactory f, SCViewDescription vd,
			int flags) {
		// The column name string is passed to the base adapter exactly as written.
		super(context, c, layout, "dipslay_name", f, vd, flags);
		
	}
	



	@Override
	protected IDecorator<ISelectFriendListItemController> onCreateDecorator(ISelectFriendListItemController m) {
		return new SCSelectFriendListItemDecorator();
	}
	

	@Override
	protected SCFriendData onCreateData(Cursor cursor) {
		SCFriendData data = null;
		try {

			// Wraps the cursor, still at its current row, in AndroidDatabaseResults so the friend
			// DAO can map that row into an object; if mapping throws, the stack trace is printed
			// and null is returned.
			data = (SCFriendData) SCFriendData.dao().mapSelectStarRow(new AndroidDatabaseResults(cursor, null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	protected String getGroupName(Cursor c, int groupColumn) {
		// Builds a fresh data object from the cursor's current row to read the display name.
		SCFriendData friendData = onCreateData(c);
		String name = friendData.getManager().getDisplayName();
		// For "anna" the group is "A", and for "émile" it is "É"; a null or empty name gives the
		// group "".
		return !StringExtra.isNullOrEmpty(name)
				? ("" + name.charAt(0)).toUpperCase()
				: "";
	}
	


	
}
