/*
 * Creates an SCVerifyNumberController for each view and view description handed in by the base
 * factory; the result dispatcher goes to the base class.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCVerifyNumberControlllerFactory extends SCBaseControllerFactory<IVerifyNumberController>
		implements IVerifyNumberControllerFactory 
{
	
	
	public SCVerifyNumberControlllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IVerifyNumberController onCreateController(View v, SCViewDescription vd) {
		// A subclass can return a subclass of the controller here to change its on* behaviour.
		return new SCVerifyNumberController(v, vd);
	}
}
