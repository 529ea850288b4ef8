package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the number verification screen.
 */
public interface IVerifyNumberController extends IController<IVerifyNumberViewHolder> {

	void setNumber(String number);

	void setNumberOfSMS(String number);

	void onShowPinCodeInput(boolean show);

	void onButtonSubmitClick(View v);

	void onButtonCancelClick(View v);

	void onEditNumberFocusChanged(View v, boolean hasFocus);

	void onEditPinCodeFocusChanged(View v, boolean hasFocus);

	void onEditPinCodeTextChanged(CharSequence s, int start, int before, int count);
}
