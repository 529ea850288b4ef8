package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichViewHolder;

/**
 * Decorates a rich media board row.
 */
public interface IBoardListItemRichDecorator extends IBoardListItemBaseDecorator<IBoardListItemRichController, IBoardListItemRichViewHolder> {

	void onDecorateText(IBoardListItemRichController controller);

	void onDecorateThumb(IBoardListItemRichController controller);

	void onDecorateOverlay(IBoardListItemRichController controller);

	void onDecorateActionButton(IBoardListItemRichController controller);
}
