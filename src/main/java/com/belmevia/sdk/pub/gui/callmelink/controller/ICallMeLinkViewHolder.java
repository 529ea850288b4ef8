package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the call-me link screen.
 */
public interface ICallMeLinkViewHolder extends IViewHolder {

	TextView getItemTextCallMeLink();

	CompoundButton getItemSwitchActivate();

	View getItemButtonShare();
}
