/*
 * Supplies the default video call controller. onCreateController builds an SCVideoCallController
 * from the given view and view description, and the result dispatcher is only passed on to the
 * base factory.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Default implementation of {@link IVideoCallControllerFactory Video Call Controller Factory}
 */
public class SCVideoCallControllerFactory extends SCBaseControllerFactory<IVideoCallController> implements IVideoCallControllerFactory{
	
	public SCVideoCallControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IVideoCallController onCreateController(View v, SCViewDescription vd) {
		// Each call returns a new controller; nothing is cached here.
		return new SCVideoCallController(v, vd);
	}

}
