package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemCallViewHolder;

/**
 * Decorates a call board row.
 */
public interface IBoardListItemCallDecorator extends IBoardListItemBaseDecorator<IBoardListItemCallController, IBoardListItemCallViewHolder> {

	void onDecorateCallIcon(IBoardListItemCallController controller);
}
