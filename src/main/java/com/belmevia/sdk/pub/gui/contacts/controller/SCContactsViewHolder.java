/*
 * Extends the filter-list view holder with one extra view, a submit button looked up through the
 * view description.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;
import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactsViewHolder extends SCBaseFilterListViewHolder implements IContactsViewHolder {

	
	/**
	 * The index is taken once from nextVdIndex when the class loads, and it identifies the submit
	 * button in the view description.
	 */
	public final static int VD_BUTTON_SUBMIT = nextVdIndex();
	private final Button _buttonSubmit;

	public SCContactsViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
		// The cast requires the described view to be a Button.
		_buttonSubmit = (Button)vd.getView(v, VD_BUTTON_SUBMIT);
		
	}

	@Override
	public Button getItemButtonSubmit() {
		return _buttonSubmit;
	}

	

	

}
