package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the number verification screen.
 */
public interface IVerifyNumberViewHolder extends IViewHolder {

	EditText getItemEditNumber();

	TextView getItemTextNumberInfo();

	View getItemButtonBrowseAreas();

	View getItemViewPinCodeInfo();

	TextView getItemTextEnterPinCode();

	View getItemContainerPinCode();

	EditText getItemEditPinCode();

	View getItemButtonSubmit();

	View getItemButtonCancel();
}
