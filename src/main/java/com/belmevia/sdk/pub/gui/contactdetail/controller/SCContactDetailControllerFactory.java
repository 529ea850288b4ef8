/*
 * Factory whose onCreateController builds an SCContactDetailController for a view and its
 * description, while the result dispatcher goes to the base factory.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactDetailControllerFactory extends SCBaseControllerFactory<IContactDetailController> implements
		IContactDetailControllerFactory {

	
	
	public SCContactDetailControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}


	/**
	 * Returns a new controller on every call; nothing is cached.
	 */
	@Override
	public IContactDetailController onCreateController(View v, SCViewDescription vd) {
		return new SCContactDetailController(v, vd);
	}

}
