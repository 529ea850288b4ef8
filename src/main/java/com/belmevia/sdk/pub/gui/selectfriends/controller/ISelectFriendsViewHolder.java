package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.IListViewHolder;

/**
 * Views of the friend selection screen.
 */
public interface ISelectFriendsViewHolder extends IListViewHolder {

	Button getItemButtonSubmit();
}
