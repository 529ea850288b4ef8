package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;

/**
 * Controller of the message board: a filtered list of board events, optionally for one user.
 */
public interface IBoardController extends IFilterListController<IBoardViewHolder> {

	void setUserId(String id);

	String getUserId();

	int getFilterMask();

	void setFilterMask(int filterMask);

	boolean isFilterActive();

	void onSearchQuery(String query);

	void showFilterDialog();

	void clearHistory();

	void onButtonPrevClicked(View v);
}
