package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;

/**
 * Controller of the address book contact list.
 */
public interface IContactsController extends IFilterListController<IContactsViewHolder> {

	boolean isFilterActive();

	void onSearchQuery(String query);

	void showFilterDialog();
}
