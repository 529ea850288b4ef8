package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemController;

/**
 * A member row of the group detail list; it behaves like a friend row.
 */
public class SCGroupMemberListItemController extends SCFriendListItemController implements IGroupMemberListItemController {

	public SCGroupMemberListItemController(View view, SCViewDescription viewDescription, SCFriendData data) {
		super(view, viewDescription, data);
	}

	@Override
	protected IFriendListItemViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCGroupMemberListItemViewHolder(v, vd);
	}
}
