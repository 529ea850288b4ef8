package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.Collection;

/**
 * Controller of the friend list: filter, search, list modus and deletion of selected friends.
 */
public interface IFriendsController extends IFilterListController<IFriendsViewHolder> {

	SCListModus getListModus();

	void setListModus(SCListModus modus);

	int getFilterMask();

	void setFilterMask(int filterMask);

	boolean isFilterActive();

	void onSearchQuery(String query);

	void showFilterDialog();

	StringPair getSelectionKey();

	void deleteSelectedFriends();

	void onDeleteFriends(Collection<String> friends, Collection<String> contacts);
}
