package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * Views of the call bar.
 */
public interface ICallbarViewHolder extends IPictureViewHolder {

	View getItemButtonDTMF();

	CompoundButton getItemSwitchSpeaker();

	CompoundButton getItemSwitchMic();

	View getItemButtonGroupInfo();

	TextView getItemTextCallee();

	TextView getItemTextStatus();

	TextView getItemTextDuration();

	TextView getItemTextCredits();

	TextView getItemTextCodec();

	View getItemButtonHangup();
}
