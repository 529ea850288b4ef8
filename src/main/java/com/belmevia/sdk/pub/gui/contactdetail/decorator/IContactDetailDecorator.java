package com.belmevia.sdk.pub.gui.contactdetail.decorator;

import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Decorates the contact detail screen.
 */
public interface IContactDetailDecorator extends IDecorator<IContactDetailController> {

	void onDecorateFavorite(IContactDetailController controller);
}
