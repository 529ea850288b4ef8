package com.belmevia.sdk.pub.gui.groupdetail.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;

/**
 * Decorates the group detail screen.
 */
public interface IGroupDetailDecorator extends IDecorator<IGroupDetailController> {

	void onDecorateSecureLock(IGroupDetailController controller);
}
