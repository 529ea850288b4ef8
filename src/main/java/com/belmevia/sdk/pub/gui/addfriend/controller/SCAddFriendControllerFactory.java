/*
 * Supplies SCAddFriendController instances to the base controller factory, which receives the
 * result dispatcher given at construction.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendControllerFactory 
	extends SCBaseControllerFactory<IAddFriendController>
	implements IAddFriendControllerFactory{

	public SCAddFriendControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	/**
	 * Each call builds a new controller over the given view and view description.
	 */
	@Override
	public IAddFriendController onCreateController(View v, SCViewDescription vd) {
		return new SCAddFriendController(v, vd);
	}

}
