package com.belmevia.sdk.pub.gui.incomingcall.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IIncomingCallController;

/**
 * Decorates the incoming call screen.
 */
public interface ICallInDecorator extends IDecorator<IIncomingCallController> {
}
