package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates the board row controller that fits a row type.
 */
public interface IBoardListItemControllerFactory extends IListItemControllerFactory<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>> {

	IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> create(SCBoardListItemType type, View v, SCViewDescription vd, SCBoardEventData data);

	IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> onCreateController(View v, SCViewDescription vd, SCBoardEventData data);
}
