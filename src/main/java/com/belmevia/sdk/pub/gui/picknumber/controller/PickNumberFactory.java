/*
 * Wires the pick-number screen into the shared factory base. The convenience constructor builds an
 * SCPickNumberControllerFactory from a result dispatcher and request listener and passes it to the
 * delegating constructor. The view description is taken from the SDK singleton's pickNumber entry.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class PickNumberFactory 
    extends SCBaseFactory<IPickNumberController> {
	
	public PickNumberFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestLisitener){
		// Chains to the other constructor, so both paths hand exactly one controller factory to
		// super.
		this(new SCPickNumberControllerFactory(resultDispatcher, requestLisitener));
	}

	public PickNumberFactory(IControllerFactory<IPickNumberController> controllerFactory) {
		super(controllerFactory);
	}

	/**
	 * Leaves the controller as created; no extra configuration is applied here.
	 */
	@Override
	protected void onInitController(IPickNumberController controller) {
    }

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().pickNumber();
	}

}
