package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Opens the incoming call screen as a popup. The controller takes the call from the incoming
 * call provider, so no data is passed here.
 */
public class IncomingCallFactory extends SCBaseFactory<IIncomingCallController> {

	public IncomingCallFactory() {
		super(new SCBaseControllerFactory<IIncomingCallController>(null) {
			@Override
			public IIncomingCallController onCreateController(View v, SCViewDescription vd) {
				return new SCIncomingCallController(v, vd);
			}
		});
	}

	@Override
	protected void onInitController(IIncomingCallController controller) {
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().incomingCall();
	}
}
