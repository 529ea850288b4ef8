/*
 * Connects the call-bar controller factory to the SDK's call-bar view description so the base
 * factory can build controllers for a call bar. The constructor that takes a user id wraps a
 * controller factory created with no result dispatcher.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Description: Factory to create {@link SCCallbarController} instances.
 * 
 */
public class SCCallbarFactory extends SCBaseFactory<ICallbarController> {

	//=========================================================================
	// Constructors
	//=========================================================================		
	public SCCallbarFactory(String userid) {
		// No result dispatcher is supplied on this path; only the user id reaches the controllers.
		this(new SCCallbarControllerFactory(null,userid));
	}

	public SCCallbarFactory(IControllerFactory<ICallbarController> controllerFactory) {
		super(controllerFactory);
	}

	//=========================================================================
	// Methods from SuperClass
	//=========================================================================
	@Override
	protected void onInitController(ICallbarController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The view description is read from the SDK singleton each time this is called.
		return C2CallSdk.instance().getVD().callbar();
	}	

}
