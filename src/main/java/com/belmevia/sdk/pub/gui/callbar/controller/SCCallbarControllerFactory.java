/*
 * Builds the call-bar controller for a given view and view description. Each new controller gets
 * the user id that was fixed when the factory was constructed, and the result dispatcher goes to
 * the base factory.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Description: Factory to create {@link SCCallbarController} instances.
 * 
 */
public class SCCallbarControllerFactory extends SCBaseControllerFactory<ICallbarController> implements ICallbarControllerFactory {
	private final String _userid;
	
	public SCCallbarControllerFactory(SCActivityResultDispatcher resultDispatcher, String userid) {
		super(resultDispatcher);
		_userid = userid;
	}

	@Override
	public ICallbarController onCreateController(View v, SCViewDescription vd) {
		return new SCCallbarController(v, vd, _userid);
	}

}
