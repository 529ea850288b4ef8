package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * Views of the group detail screen.
 */
public interface IGroupDetailViewHolder extends IPictureViewHolder {

	EditText getItemEditGroupName();

	TextView getItemTextOnlineStatus();

	TextView getItemTextModerator();

	View getItemButtonVideoCall();

	View getItemButtonCall();

	View getItemButtonMessage();

	View getItemButtonEdit();

	ListView getItemListMembers();

	CompoundButton getItemCheckboxSecure();
}
