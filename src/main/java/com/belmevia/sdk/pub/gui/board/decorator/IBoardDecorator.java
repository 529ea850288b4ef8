package com.belmevia.sdk.pub.gui.board.decorator;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.core.decorator.IFilterListDecorator;

/**
 * Decorates the board screen.
 */
public interface IBoardDecorator extends IFilterListDecorator<IBoardController> {
}
