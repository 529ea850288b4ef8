package com.belmevia.sdk.pub.gui.contacts.controller;

import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

/**
 * Views of the contact list screen.
 */
public interface IContactsViewHolder extends IFilterListViewHolder {

	Button getItemButtonSubmit();
}
