/*
 * Builds share-location controllers by handing a controller factory to the base factory. The
 * two-argument constructor wraps the result dispatcher and request listener in an
 * SCShareLocationControllerFactory. This factory adds no controller setup and returns a null view
 * description.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class ShareLocationFactory extends SCBaseFactory<IShareLocationController> {

	public ShareLocationFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener) {
		this(new SCShareLocationControllerFactory(resultDispatcher, requestListener));
	}
	
	public ShareLocationFactory(
			IControllerFactory<IShareLocationController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected void onInitController(IShareLocationController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return null;
	}

}
