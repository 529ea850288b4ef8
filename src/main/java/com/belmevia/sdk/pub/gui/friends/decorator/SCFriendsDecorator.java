package com.belmevia.sdk.pub.gui.friends.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.BaseFilterListDecorator;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

/**
 * Filter text and active state for the base list decorator come straight from the friends
 * controller.
 */
public class SCFriendsDecorator extends BaseFilterListDecorator<IFriendsController> implements IFriendsDecorator {

	@Override
	protected String getFilterDescription(IFriendsController controller) {
		return controller.createFilterDescription();
	}

	@Override
	protected boolean isFilterActive(IFriendsController controller) {
		return controller.isFilterActive();
	}
}
