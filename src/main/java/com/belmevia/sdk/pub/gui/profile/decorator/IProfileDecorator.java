package com.belmevia.sdk.pub.gui.profile.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;

/**
 * Decorates the own profile screen.
 */
public interface IProfileDecorator extends IDecorator<IProfileController> {

	void onDecoratePicture(IProfileController controller);

	void onDecorateEditFirstName(IProfileController controller);

	void onDecorateEditLastName(IProfileController controller);

	void onDecorateTextEmail(IProfileController controller);

	void onDecorateTextEmailUnconfirmed(IProfileController controller);

	void onDecorateButtonEmailUnconfirmed(IProfileController controller);

	void onDecorateEditPhoneWork(IProfileController controller);

	void onDecorateEditPhoneMobile(IProfileController controller);

	void onDecorateEditPhoneHome(IProfileController controller);

	void onDecorateEditPhoneOther(IProfileController controller);

	void onDecorateCredit(IProfileController controller);

	void onDecorateCallerId(IProfileController controller);

	void onDecorateDID(IProfileController controller);
}
