package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.IListViewHolder;

/**
 * Views of the contact selection screen.
 */
public interface ISelectContactsViewHolder extends IListViewHolder {

	Button getItemButtonSubmit();
}
