package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IUserController;

/**
 * Controller of a call board row, with call, video and message buttons for the row's user.
 */
public interface IBoardListItemCallController extends IBoardListItemBaseController<IBoardListItemCallViewHolder>, IUserController<IBoardListItemCallViewHolder> {

	void onButtonCallClick(View v);

	void onButtonVideoClick(View v);

	void onButtonMessageClick(View v);
}
