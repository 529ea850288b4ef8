/*
 * Builds an SCChangePassController for a given view and view description. The activity-result
 * dispatcher passed to the constructor goes to SCBaseControllerFactory.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCChangePassControllerFactory extends
		SCBaseControllerFactory<IChangePassController> implements
		IControllerFactory<IChangePassController> {
	
	public SCChangePassControllerFactory(SCActivityResultDispatcher dispatcher) {
		super(dispatcher);
	}

	/**
	 * Returns a new controller on each call and keeps no shared instance.
	 */
	@Override
	public IChangePassController onCreateController(View v, SCViewDescription vd) {
		return new SCChangePassController(v, vd);
	}
}
