package com.belmevia.sdk.pub.gui.groupmembers.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.SCFriendListItemDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.j256.ormlite.android.AndroidDatabaseResults;

/**
 * Cursor adapter for the members of a group; rows are friend rows, sectioned by display name.
 */
public class SCGroupMemberCursorAdapter
	extends SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> {

	public SCGroupMemberCursorAdapter(Context context, Cursor c, int layout,
			IGroupMemberListItemControllerFactory f, SCViewDescription vd, int flags) {
		super(context, c, layout, "dipslay_name", f, vd, flags);
	}

	@Override
	protected IDecorator<IGroupMemberListItemController> onCreateDecorator(IGroupMemberListItemController m) {
		return new SCFriendListItemDecorator<IGroupMemberListItemController>();
	}

	@Override
	protected SCFriendData onCreateData(Cursor cursor) {
		SCFriendData data = null;
		try {
			data = (SCFriendData) SCFriendData.dao().mapSelectStarRow(new AndroidDatabaseResults(cursor, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected String getGroupName(Cursor c, int groupColumn) {
		SCFriendData friendData = onCreateData(c);
		String name = friendData.getManager().getDisplayName();
		return !StringExtra.isNullOrEmpty(name)
				? ("" + name.charAt(0)).toUpperCase()
				: "";
	}
}
