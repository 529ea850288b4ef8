package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the change-password screen.
 */
public interface IChangePassController extends IController<IChangePassViewHolder> {

	boolean isInputValid();

	void save();

	void onEditOldPassChanged(TextView tv, Editable s);

	void onEditNewPassChanged(TextView tv, Editable s);

	void onEditRetypePassChanged(TextView tv, Editable s);

	void onButtonSaveClick(View v);
}
