package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the call-me link screen: shows, (de)activates and shares the link.
 */
public interface ICallMeLinkController extends IController<ICallMeLinkViewHolder> {

	SCCallMeLink getData();

	void setData(SCCallMeLink data);

	void onButtonShareClicked(View v);

	void onSwitchActivateChanged(CompoundButton button, boolean isChecked);
}
