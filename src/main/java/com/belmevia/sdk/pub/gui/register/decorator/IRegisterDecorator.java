package com.belmevia.sdk.pub.gui.register.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;

/**
 * Decorates the registration screen.
 */
public interface IRegisterDecorator extends IDecorator<IRegisterController> {

	void onDecorateEmail(IRegisterController m);

	void onDecorateFirstname(IRegisterController m);

	void onDecorateLastname(IRegisterController m);

	void onDecoratePassword(IRegisterController m);

	void onDecoratePasswordRetype(IRegisterController m);

	void onDecorateCountry(IRegisterController m);
}
