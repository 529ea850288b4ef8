/*
 * Creates SCForgotPassController instances for the shared controller-factory machinery, passing
 * the view and view description through unchanged while the base factory keeps the result
 * dispatcher.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForgotPassControllerFactory extends
		SCBaseControllerFactory<IForgotPassController> implements IForgotPassControllerFactory {

	public SCForgotPassControllerFactory(
            final SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IForgotPassController onCreateController(final View view, 
			final SCViewDescription viewDescription) {
		// Each call builds a new controller; state is not shared between instances.
		return new SCForgotPassController(view, viewDescription);
	}
}
