package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the contact selection screen.
 */
public interface ISelectContactsController extends IController<ISelectContactsViewHolder> {

	void commitSelection();

	void onButtonSubmitClicked(View v);
}
