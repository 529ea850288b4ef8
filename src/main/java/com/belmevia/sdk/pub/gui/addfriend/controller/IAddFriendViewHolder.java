package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of the add-friend screen.
 */
public interface IAddFriendViewHolder extends IViewHolder {

	EditText getItemEditFriend();

	View getItemButtonSubmit();
}
