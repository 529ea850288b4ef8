package com.belmevia.sdk.pub.gui.board.decorator;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.core.decorator.BaseFilterListDecorator;

/**
 * Filter text and active state for the base list decorator come straight from the board
 * controller.
 */
public class SCBoardDecorator extends BaseFilterListDecorator<IBoardController> implements IBoardDecorator {

	@Override
	protected String getFilterDescription(IBoardController controller) {
		return controller.createFilterDescription();
	}

	@Override
	protected boolean isFilterActive(IBoardController controller) {
		return controller.isFilterActive();
	}
}
