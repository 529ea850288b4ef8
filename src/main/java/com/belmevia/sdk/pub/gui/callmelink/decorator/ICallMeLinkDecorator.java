package com.belmevia.sdk.pub.gui.callmelink.decorator;

import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Decorates the call-me link screen.
 */
public interface ICallMeLinkDecorator extends IDecorator<ICallMeLinkController> {
}
