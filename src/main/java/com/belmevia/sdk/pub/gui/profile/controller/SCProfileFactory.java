/*
 * Assembles the profile screen. By default it uses a controller factory with no result dispatcher,
 * takes its view description from the SDK's profile entry, and adds no setup of its own to the
 * controller.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCProfileFactory extends SCBaseFactory<IProfileController>{

	public SCProfileFactory() {
		// Passes null as the result dispatcher, so use the other constructor when one is needed.
		this(new SCProfileControllerFactory(null));
	}

	public SCProfileFactory(SCProfileControllerFactory controllerFactory) {
		super(controllerFactory);
	}

	/**
	 * Does nothing here, and subclasses can override it to configure the controller.
	 */
	@Override
	protected void onInitController(IProfileController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().profile();
	}
	
}
