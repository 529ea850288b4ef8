/*
 * Supplies the dialpad controller to the generic controller factory. The result dispatcher goes to
 * the base class, and onCreateController builds a new SCDialpadController for each view and view
 * description it is given.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCDialpadControllerFactory extends
		SCBaseControllerFactory<IDialpadController> implements
		IDialpadControllerFactory {
	// /////////////////////////////////////////////////////////////////////////
	// Constructor
	// ////////////////////////////////////////////////////////////////////////

	public SCDialpadControllerFactory(
			final SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Public Methods
	// ////////////////////////////////////////////////////////////////////////
	
	@Override
	public IDialpadController onCreateController(final View v, final SCViewDescription vd) {
		// Each call returns a fresh controller. The dispatcher is not passed here, because the
		// controller receives one through onCreate's parameter.
		return new SCDialpadController(v, vd);
	}
}
