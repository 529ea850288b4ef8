/*
 * Reuses the select-friend row view holder unchanged as the contact row holder, adding only the
 * contact-specific interface type that the controller and decorator use.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemViewHolder;

public class SCSelectContactItemViewHolder extends SCSelectFriendListItemViewHolder implements ISelectContactItemViewHolder {

	public SCSelectContactItemViewHolder(View v, SCViewDescription d) {
		super(v, d);
	}

}
