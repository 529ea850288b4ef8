package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the change-password screen.
 */
public interface IChangePassViewHolder extends IViewHolder {

	EditText getItemEditOldPassword();

	EditText getItemEditNewPassword();

	EditText getItemEditRetypePassword();

	View getItemButtonSave();
}
