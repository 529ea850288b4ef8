/*
 * Looks up the change-password screen's three password fields and its save button once, through
 * the view description, and hands them to the controller through getters.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCChangePassViewHolder extends SCBaseViewHolder implements IChangePassViewHolder {
	
	/**
	 * The indexes come from nextVdIndex in declaration order when the class is initialized, and
	 * the view description maps each one to a view.
	 */
	public static final int VD_EDIT_OLD_PASS 		= nextVdIndex();
	public static final int VD_EDIT_NEW_PASS 		= nextVdIndex();
	public static final int VD_EDIT_RETYPE_PASS 	= nextVdIndex();
	public static final int VD_BUTTON_SAVE 			= nextVdIndex();
	
	private final EditText _editOldPassword;
	private final EditText _editNewPassword;
	private final EditText _editRetypePassword;
	private final Button _buttonSave;
	
	public SCChangePassViewHolder(View v, SCViewDescription vd) {
		super(vd);
		// A cast throws ClassCastException if the described view is of another type. A null result
		// stays null through the cast, and the controller null-checks each item.
		_editOldPassword = (EditText) vd.getView(v, VD_EDIT_OLD_PASS);
		_editNewPassword = (EditText) vd.getView(v, VD_EDIT_NEW_PASS);
		_editRetypePassword = (EditText) vd.getView(v, VD_EDIT_RETYPE_PASS);
		_buttonSave = (Button) vd.getView(v, VD_BUTTON_SAVE);
	}

	@Override
	public EditText getItemEditOldPassword() {
		return _editOldPassword;
	}

	@Override
	public EditText getItemEditNewPassword() {
		return _editNewPassword;
	}

	@Override
	public EditText getItemEditRetypePassword() {
		return _editRetypePassword;
	}

	/**
	 * Typed as View although a Button is held; the controller only enables it and binds a click
	 * listener.
	 */
	@Override
	public View getItemButtonSave() {
		return _buttonSave;
	}
	

}
