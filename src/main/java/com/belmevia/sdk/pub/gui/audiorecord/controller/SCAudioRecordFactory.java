/*
 * Wires the audio record controller into the base factory. It supplies the view description from
 * the SDK's audioRecord entry and does no extra per-controller setup. The convenience constructor
 * builds an SCAudioRecordControllerFactory from a result dispatcher and request listener. The
 * other constructor accepts any controller factory.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordFactory extends SCBaseFactory<IAudioRecordController> {


	public SCAudioRecordFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener){
		this(new SCAudioRecordControllerFactory(resultDispatcher, requestListener));
	}
	
	public SCAudioRecordFactory(IControllerFactory<IAudioRecordController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected void onInitController(IAudioRecordController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The description is read from the SDK singleton each time this method is called.
		return C2CallSdk.instance().getVD().audioRecord();
	}
}
