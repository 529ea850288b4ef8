/*
 * Supplies the change-password screen's controller factory and its view description, taken from
 * C2CallSdk's changePass entry. The no-argument constructor uses SCChangePassControllerFactory
 * with a null dispatcher, and a custom factory can be passed instead.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCChangePassFactory extends
		SCBaseFactory<IChangePassController> {
	public SCChangePassFactory() {
		super(new SCChangePassControllerFactory(null));
	}
	
	public SCChangePassFactory(IControllerFactory<IChangePassController> factory) {
		super(factory);
	}
	
	/**
	 * No extra setup after the controller is created.
	 */
	@Override
	protected void onInitController(IChangePassController controller) {
	}	
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().changePass();
	}

}
