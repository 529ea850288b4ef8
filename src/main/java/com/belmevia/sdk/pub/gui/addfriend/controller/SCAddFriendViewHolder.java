/*
 * Looks up the add-friend field and the submit button once, through the view description, and
 * keeps them for the controller.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendViewHolder
		extends SCBaseViewHolder
		implements IAddFriendViewHolder {
	/**
	 * nextVdIndex runs at class initialisation, in declaration order, giving each constant its own
	 * index into the view description.
	 */
	public static final int VD_EDIT_FRIEND = nextVdIndex();
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();
	private final EditText _editFriend;
	private final View _buttonSubmit;

	public SCAddFriendViewHolder(View v, SCViewDescription d) {
		super(d);
		// The view found under this index is expected to be an EditText; any other type fails the
		// cast here.
		_editFriend = (EditText)d.getView(v, VD_EDIT_FRIEND);
		_buttonSubmit = d.getView(v, VD_BUTTON_SUBMIT);
	}

	@Override
	public EditText getItemEditFriend() {
		return _editFriend;
	}

	@Override
	public View getItemButtonSubmit() {
		return _buttonSubmit;
	}

}
