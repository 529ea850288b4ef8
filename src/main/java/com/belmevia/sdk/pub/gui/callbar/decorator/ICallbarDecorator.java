package com.belmevia.sdk.pub.gui.callbar.decorator;

import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Decorates the call bar.
 */
public interface ICallbarDecorator extends IDecorator<ICallbarController> {
}
