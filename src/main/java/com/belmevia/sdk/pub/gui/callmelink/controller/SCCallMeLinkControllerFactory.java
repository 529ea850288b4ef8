/*
 * Creates a call-me-link controller for each view and view description and passes the activity
 * result dispatcher on to the base factory. Controllers start with no data until setData is
 * called.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallMeLinkControllerFactory extends
		SCBaseControllerFactory<ICallMeLinkController> implements
		ICallMeLinkControllerFactory {

	public SCCallMeLinkControllerFactory(
			SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public ICallMeLinkController onCreateController(View v, SCViewDescription vd) {
		return new SCCallMeLinkController(v, vd);
	}

}
