package com.belmevia.sdk.pub.gui.forward.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;

/**
 * Decorates the call forwarding screen.
 */
public interface IForwardDecorator extends IDecorator<IForwardController> {

	void onDecorateNumber(IForwardController controller);

	void onDecorateSwitch(IForwardController controller);
}
