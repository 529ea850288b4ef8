/*
 * Holds the friends screen views using only the base filter-list view holder, adding nothing of
 * its own.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCFriendsViewHolder
	extends SCBaseFilterListViewHolder
	implements IFriendsViewHolder {

	public SCFriendsViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
	}

}
