/*
 * Creates the audio record controller for a view and its view description, passing the result
 * dispatcher and request listener to the base factory.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordControllerFactory extends SCBaseControllerFactory<IAudioRecordController> implements IAudioRecordControllerFactory{


	public SCAudioRecordControllerFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}

	@Override
	public IAudioRecordController onCreateController(View v, SCViewDescription vd) {
		// Uses the two-argument constructor, so no request listener is handed to the controller
		// here.
		return new SCAudioRecordController(v, vd);
	}

}
