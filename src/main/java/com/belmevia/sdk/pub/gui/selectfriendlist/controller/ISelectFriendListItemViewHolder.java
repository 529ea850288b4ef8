package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.widget.CompoundButton;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

/**
 * Views of a selectable friend row.
 */
public interface ISelectFriendListItemViewHolder extends IFriendListItemViewHolder {

	CompoundButton getItemCheckBox();
}
