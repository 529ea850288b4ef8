/*
 * Looks up the register form's seven widgets once through the view description and exposes them to
 * the controller through getters. Each VD_ constant gets its own index from nextVdIndex() when the
 * class initialises, in the order written. The constructor asks the view description for the
 * widget belonging to each index within the given root view.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCRegisterViewHolder extends SCBaseViewHolder implements
		IRegisterViewHolder {

	public final static int VD_EDIT_EMAIL = nextVdIndex();
	public final static int VD_EDIT_FIRST_NAME = nextVdIndex();
	public final static int VD_EDIT_LAST_NAME = nextVdIndex();
	public final static int VD_CHOOSE_COUNTRY = nextVdIndex();
	public final static int VD_EDIT_PASSWORD = nextVdIndex();
	public final static int VD_EDIT_PASSWORD_RETYPE = nextVdIndex();
	public final static int VD_BUTTON_REGISTER = nextVdIndex();	
	
	private final EditText _editEmail;
	private final EditText _editFirstname;
	private final EditText _editLastName;
	private final EditText _editPassword;
	private final EditText _editPasswordRetype;
	private final TextView _chooseCountry;
	private final Button _buttonRegister; 
	
	public SCRegisterViewHolder(View v, SCViewDescription vd) {
		super(vd);
		// The fields are final, so the widgets found here stay fixed for the life of the holder.
		_editEmail = vd.getView(v, VD_EDIT_EMAIL);
		_editFirstname = vd.getView(v, VD_EDIT_FIRST_NAME);
		_editLastName = vd.getView(v, VD_EDIT_LAST_NAME);
		_editPassword = vd.getView(v, VD_EDIT_PASSWORD);
		_editPasswordRetype = vd.getView(v, VD_EDIT_PASSWORD_RETYPE);
		_chooseCountry = vd.getView(v, VD_CHOOSE_COUNTRY);
		_buttonRegister = vd.getView(v, VD_BUTTON_REGISTER);
	}

	@Override
	public EditText getItemEditEmail() {
		return _editEmail;
	}

	@Override
	public EditText getItemEditFirstname() {
		return _editFirstname;
	}

	@Override
	public EditText getItemEditLastname() {
		return _editLastName;
	}

	@Override
	public TextView getItemChooseCountry() {
		return _chooseCountry;
	}

	@Override
	public EditText getItemEditPassword() {
		return _editPassword;
	}

	@Override
	public EditText getItemEditPasswordRetype() {
		return _editPasswordRetype;
	}

	/**
	 * Returned as a plain View even though the field is a Button, so callers rely only on View
	 * behaviour such as click listeners and the enabled state.
	 */
	@Override
	public View getItemButtonRegister() {
		return _buttonRegister;
	}

}
