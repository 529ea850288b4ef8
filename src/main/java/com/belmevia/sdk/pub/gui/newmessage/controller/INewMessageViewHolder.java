package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the new message screen.
 */
public interface INewMessageViewHolder extends IViewHolder {

	TextView getItemTextName();

	TextView getItemTextNumber();

	TextView getItemTextTo();

	View getItemContainerTo();

	View getItemContainerShare();

	View getItemContainerSmsHeader();

	TextView getItemTextPriceInfo();

	TextView getItemTextCharCount();

	CompoundButton getItemButtonShareFaacebook();

	CompoundButton getItemCheckboxSecure();

	TextView getItemEditMessage();

	View getItemButtonSend();

	View getItemButtonAttach();

	ImageView getImagePreview();
}
