package com.belmevia.sdk.pub.gui.login.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCLoginViewHolder extends SCBaseViewHolder {
	/**
	 * The login view description defines its own keys 0x01..0x05 (SCViewDescriptionFactory.Login),
	 * so these are fixed values and not taken from the shared counter.
	 */
	public static final int VD_EDIT_USERNAME = 0x01;
	public static final int VD_EDIT_PASSWORD = 0x02;
	public static final int VD_BUTTON_LOGIN = 0x03;
	public static final int VD_BUTTON_FORGOT_PASS = 0x04;
	public static final int VD_SWITCH_REMEMBER_PASS = 0x05;

	private final EditText _editUsername;
	private final EditText _editPassword;
	private final View _buttonLogin;
	private final View _buttonForgotPass;
	private final CompoundButton _switchRememberPass;

	public SCLoginViewHolder(View v, SCViewDescription d) {
		super(d);
		_editUsername = (EditText) d.getView(v, VD_EDIT_USERNAME);
		_editPassword = (EditText) d.getView(v, VD_EDIT_PASSWORD);
		_buttonLogin = d.getView(v, VD_BUTTON_LOGIN);
		_buttonForgotPass = d.getView(v, VD_BUTTON_FORGOT_PASS);
		_switchRememberPass = (CompoundButton) d.getView(v, VD_SWITCH_REMEMBER_PASS);
	}

	public EditText getItemEditUsername() {
		return _editUsername;
	}

	public EditText getItemEditPassword() {
		return _editPassword;
	}

	public View getItemButtonLogin() {
		return _buttonLogin;
	}

	public View getItemButtonForgotPass() {
		return _buttonForgotPass;
	}

	public CompoundButton getItemSwitchRememberPass() {
		return _switchRememberPass;
	}
}
