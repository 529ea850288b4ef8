package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the dial pad.
 */
public interface IDialpadViewHolder extends IViewHolder {

	TextView getItemTextCredits();

	EditText getItemEditNumber();

	View getItemButtonSMS();

	TextView getItemTextPriceInfo();

	TextView getItemTextNumberInfo();

	View getItemButtonBrowseAreas();

	View getItemButtonNumber(int n);

	View getItemButtonAddSign();

	View getItemButtonDelete();

	View getItemButtonContacts();

	View getItemButtonAssist();

	View getItemButtonCall();

	ImageView getItemImageFlag();
}
