/*
 * Holds the submit button of the select-contacts view on top of the views the filter list holder
 * already finds. VD_BUTTON_SUBMIT takes its index from nextVdIndex() once, when the class is
 * initialized. The constructor looks that index up in the view description and casts the result,
 * so the description must map the index to a Button.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;
import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCSelectContactsViewHolder extends SCBaseFilterListViewHolder implements ISelectContactsViewHolder {
	/*
	 * Constants
	 */
	public static final int VD_BUTTON_SUBMIT	= SCSelectContactsViewHolder.nextVdIndex();
	
	/*
	 * Private Members
	 */
	private final Button		  _buttonSubmit;

	public SCSelectContactsViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
		_buttonSubmit = (Button) vd.getView(v, VD_BUTTON_SUBMIT);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsViewHolder#getItemButtonSubmit()
	 */
	@Override
	public Button getItemButtonSubmit() {
		return _buttonSubmit;
	}

}
