package com.belmevia.sdk.pub.gui.forward.controller;

import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the call forwarding screen.
 */
public interface IForwardController extends IController<IForwardViewHolder> {

	SCCallForward getData();

	void setData(SCCallForward data);

	void onEditPhoneNumberChanged(TextView v, Editable text);

	void onSwitchOnOffChanged(CompoundButton v, boolean isChecked);

	void onButtonSaveClick(View v);
}
