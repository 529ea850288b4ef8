package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.widget.CompoundButton;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

/**
 * Views of a selectable contact row.
 */
public interface ISelectContactItemViewHolder extends IFriendListItemViewHolder {

	CompoundButton getItemCheckBox();
}
