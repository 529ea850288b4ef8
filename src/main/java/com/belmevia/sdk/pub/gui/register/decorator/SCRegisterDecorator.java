/*
 * Fills the registration form from the controller's data. decorate first checks that a controller
 * and its data exist, then writes the email, first name, last name, password and country into the
 * matching view-holder widgets through the base class setText.
 */
package com.belmevia.sdk.pub.gui.register.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;

public class SCRegisterDecorator extends SCBaseDecorator<IRegisterController> implements IRegisterDecorator {

	@Override
	public void decorate(IRegisterController m) {
		// Null input is silently ignored, so callers get no sign that nothing was drawn;
		// onDecoratePasswordRetype is not among the steps called from here.
		if(m != null && m.getData() != null ){
			onDecorateEmail(m);
			onDecorateFirstname(m);
			onDecorateLastname(m);
			onDecoratePassword(m);
			onDecorateCountry(m);
		}

	}

	@Override
	public void onDecorateEmail(IRegisterController m) {
		setText(m.getViewHolder().getItemEditEmail(), m.getData().getEmail());
	}

	@Override
	public void onDecorateFirstname(IRegisterController m) {
		setText(m.getViewHolder().getItemEditFirstname(), m.getData().getFirstName());
	}

	@Override
	public void onDecorateLastname(IRegisterController m) {
		setText(m.getViewHolder().getItemEditLastname(), m.getData().getLastName());
	}

	@Override
	public void onDecoratePassword(IRegisterController m) {
		setText(m.getViewHolder().getItemEditPassword(), m.getData().getPassword());
	}

	@Override
	public void onDecoratePasswordRetype(IRegisterController m) {

	}

	@Override
	public void onDecorateCountry(IRegisterController m) {
		setText(m.getViewHolder().getItemChooseCountry(), m.getData().getCountry());
	}

}
