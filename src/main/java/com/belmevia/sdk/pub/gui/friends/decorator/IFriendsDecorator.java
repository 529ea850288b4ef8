package com.belmevia.sdk.pub.gui.friends.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IFilterListDecorator;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

/**
 * Decorates the friend list screen.
 */
public interface IFriendsDecorator extends IFilterListDecorator<IFriendsController> {
}
