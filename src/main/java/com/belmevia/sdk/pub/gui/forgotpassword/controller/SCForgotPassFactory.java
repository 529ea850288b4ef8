/*
 * Pairs a forgot-password controller factory with the forgot-password view description, and can
 * seed each new controller with an initial email.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForgotPassFactory extends SCBaseFactory<IForgotPassController> {

	private final String _data;

	public SCForgotPassFactory(final String data) {
		// Uses a controller factory built with a null result dispatcher.
		this(new SCForgotPassControllerFactory(null), data);
	}

	public SCForgotPassFactory(
			final IControllerFactory<IForgotPassController> factory,
			final String data) {
		super(factory);
		_data = data;
	}

	@Override
	protected void onInitController(IForgotPassController controller) {
		// A null value leaves the email field as the view description provides it.
		if (_data != null) {
			controller.setData(_data);
		}
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.vd().forgotPass();
	}

}
