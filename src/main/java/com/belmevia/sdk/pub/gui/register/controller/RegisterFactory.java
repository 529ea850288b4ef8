/*
 * Supplies the register screen to the base factory: it pairs the register view description taken
 * from the SDK singleton with a controller factory. That factory is either one the caller passes
 * in or an SCRegisterControllerFactory built from the given registration data.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Use this controller factory if you need to create a new controller with the specified
 * registration data.
 */
public class RegisterFactory extends SCBaseFactory<IRegisterController> {

	public RegisterFactory(SCRegistrationData data){
		// No result dispatcher is passed here. The data may be null, in which case each controller
		// keeps its own empty registration record.
		super(new SCRegisterControllerFactory(null, data));
	}
	
	public RegisterFactory(IControllerFactory<IRegisterController> controllerFactory){
		super(controllerFactory);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().register();
	}

	@Override
	protected void onInitController(IRegisterController controller) {
		
	}

}
