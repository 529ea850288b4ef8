package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;

/**
 * A group member row has the views of a friend row (the group member view description uses the
 * friend row keys).
 */
public class SCGroupMemberListItemViewHolder extends SCFriendListItemViewHolder {

	public SCGroupMemberListItemViewHolder(View v, SCViewDescription viewDescription) {
		super(v, viewDescription);
	}
}
