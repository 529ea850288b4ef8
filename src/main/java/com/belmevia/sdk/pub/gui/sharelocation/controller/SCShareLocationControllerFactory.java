/*
 * Creates share-location controllers for the base factory, which receives the result dispatcher
 * and request listener. Each controller is an SCShareLocationV2Controller built from the view and
 * its description, without the request listener.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCShareLocationControllerFactory
		extends SCBaseControllerFactory<IShareLocationController> 
		implements IShareLocationControllerFactory {

	public SCShareLocationControllerFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}

	@Override
	public IShareLocationController onCreateController(View v,
			SCViewDescription vd) {
		return new SCShareLocationV2Controller(v, vd);
	}

}
