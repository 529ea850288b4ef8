package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the registration screen.
 */
public interface IRegisterViewHolder extends IViewHolder {

	EditText getItemEditEmail();

	EditText getItemEditFirstname();

	EditText getItemEditLastname();

	TextView getItemChooseCountry();

	EditText getItemEditPassword();

	EditText getItemEditPasswordRetype();

	View getItemButtonRegister();
}
