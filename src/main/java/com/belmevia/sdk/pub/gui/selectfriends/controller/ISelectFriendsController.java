package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the friend selection screen.
 */
public interface ISelectFriendsController extends IController<ISelectFriendsViewHolder> {

	void commitSelection();

	void onButtonSubmitClicked(View v);
}
