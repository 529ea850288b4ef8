/*
 * Pairs an add-friend controller factory with the SDK's add-friend view description. The no-arg
 * constructor uses SCAddFriendControllerFactory with a null result dispatcher. onInitController
 * adds no setup of its own.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendFactory 
	extends SCBaseFactory<IAddFriendController>{

	public SCAddFriendFactory() {
		super(new SCAddFriendControllerFactory(null));
	}

	public SCAddFriendFactory(IControllerFactory<IAddFriendController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected void onInitController(IAddFriendController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// The view description comes from the SDK singleton's add-friend entry.
		return C2CallSdk.instance().getVD().addFriend();
	}

}
