package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextViewHolder;

/**
 * Decorates a text board row.
 */
public interface IBoardListItemTextDecorator extends IBoardListItemBaseDecorator<IBoardListItemTextController, IBoardListItemTextViewHolder> {
}
