package com.belmevia.sdk.pub.gui.core.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

/**
 * Controller of a list with a search field and a filter.
 */
public interface IFilterListController<V extends IFilterListViewHolder> extends IController<V> {

	void onButtonSearchClick(View v);

	void onButtonFilterClick(View v);

	void onButtonClearFilterClick(View v);

	void onSearchTextChanged(TextView v, Editable s);

	void clearFilter();

	String createFilterDescription();

	void showFilterInput(boolean show);

	boolean toggleFilterInput();
}
