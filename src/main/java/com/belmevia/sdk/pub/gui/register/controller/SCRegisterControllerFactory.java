/*
 * Builds SCRegisterController instances for the base controller factory. Each one gets the view,
 * the view description and the registration data given when this factory was constructed.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCRegisterControllerFactory extends SCBaseControllerFactory<IRegisterController>
		implements
			IControllerFactory<IRegisterController> {

	/**
	 * May be null, in which case the controller falls back to its own empty record. Otherwise
	 * every created controller holds this same instance.
	 */
	private final SCRegistrationData _data;
	
	public SCRegisterControllerFactory(SCActivityResultDispatcher resultDispatcher,
			SCRegistrationData data){
		super(resultDispatcher);
		_data = data;
	}

	@Override
	public IRegisterController onCreateController(View v,
			SCViewDescription vd) {
		return new SCRegisterController(v, vd, _data);
	}

}
