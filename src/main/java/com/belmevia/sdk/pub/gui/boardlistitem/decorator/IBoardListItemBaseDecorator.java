package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Decorates the parts common to all board rows.
 */
public interface IBoardListItemBaseDecorator<M extends IBoardListItemBaseController<V>, V extends IBoardListItemBaseViewHolder> extends IDecorator<M> {

	void onDecorateHeaderAndFooter(M controller);

	void onDecorateHeaderExtra(M controller);

	void onDecorateStatusIcon(M controller);

	void onDecorateUserPicture(M controller);
}
