package com.belmevia.sdk.pub.gui.forward.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the call forwarding screen.
 */
public interface IForwardViewHolder extends IViewHolder {

	CompoundButton getItemSwtichOnOff();

	EditText getItemEditPhoneNumber();

	TextView getItemNormalizedPhoneNumber();

	View getItemButtonSave();
}
