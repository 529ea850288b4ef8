package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the forgot-password screen.
 */
public interface IForgotPassController extends IController<IForgotPassViewHolder> {

	void setData(String data);

	boolean isInputValid();

	void submit();

	boolean onEditEmailAction(TextView v, int actionId, KeyEvent event);

	void onEditEmailChanged(TextView v, Editable text);

	void onButtonSubmitClick(View v);
}
