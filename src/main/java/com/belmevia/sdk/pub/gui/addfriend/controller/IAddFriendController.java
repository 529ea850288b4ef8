package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.text.Editable;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the add-friend screen.
 */
public interface IAddFriendController extends IController<IAddFriendViewHolder> {

	void onEditFriendChanged(View v, Editable s);
}
