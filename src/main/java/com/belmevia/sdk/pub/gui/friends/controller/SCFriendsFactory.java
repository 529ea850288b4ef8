/*
 * Gives the base factory the friends view description and a controller factory. The two-argument
 * constructor defaults to SCFriendsControllerFactory, built with the given dispatcher and
 * listener.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCFriendsFactory extends SCBaseFactory<IFriendsController> {

	public SCFriendsFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener controllerListener) {
		this(new SCFriendsControllerFactory(resultDispatcher, controllerListener));
	}

	public SCFriendsFactory(IControllerFactory<IFriendsController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected void onInitController(IFriendsController controller) {

	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().friends();
	}

}
