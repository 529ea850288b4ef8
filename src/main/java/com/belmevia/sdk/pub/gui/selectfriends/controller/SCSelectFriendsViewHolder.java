/*
 * Holds the submit button of the selection screen, on top of the filter-list views that the base
 * holder provides. The button is looked up in the inflated view through the view description.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;
import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCSelectFriendsViewHolder extends SCBaseFilterListViewHolder implements ISelectFriendsViewHolder {
	/**
	 * The index is obtained once from nextVdIndex when the class is initialised, and it identifies
	 * the submit button within the view description.
	 */
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();
	private final Button _buttonSubmit;
	public SCSelectFriendsViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
		// The button may be null if the layout has none, and the controller checks for that before
		// binding.
		_buttonSubmit = (Button) vd.getView(v, VD_BUTTON_SUBMIT);
	}
	@Override
	public Button getItemButtonSubmit() {
		return _buttonSubmit;
	}
}
