/*
 * Builds call-me-link controllers through a controller factory and gives each new controller the
 * link data passed at construction. The view description comes from the SDK singleton.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallMeLinkFactory extends SCBaseFactory<ICallMeLinkController> {
	//=========================================================================
	// Fields
	//=========================================================================
	private final SCCallMeLink _data;
	//=========================================================================
	// Constructors
	//=========================================================================
	public SCCallMeLinkFactory(
			SCCallMeLink data) {
		// Uses a controller factory with no result dispatcher.
		this(new SCCallMeLinkControllerFactory(null), data);
	}
	
	
	public SCCallMeLinkFactory(
			SCCallMeLinkControllerFactory controllerFactory, SCCallMeLink data) {
		super(controllerFactory);
		_data = data;
	}

	//=========================================================================
	// Methods from super class
	//=========================================================================
	@Override
	protected void onInitController(ICallMeLinkController controller) {
		// With null data the controller is left without data, and neither setData nor the
		// decorator runs from here.
		if(_data != null) {
			controller.setData(_data);
		}
	}


	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().callMeLink();
	}

	
}
