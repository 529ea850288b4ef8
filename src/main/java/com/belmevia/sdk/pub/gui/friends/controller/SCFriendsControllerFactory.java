/*
 * Builds friends controllers: each onCreateController call makes a new item controller factory
 * bound to this factory's result dispatcher and request listener. It passes that factory and the
 * friend list item view description to a new SCFriendsController.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;

public class SCFriendsControllerFactory extends
		SCBaseControllerFactory<IFriendsController> implements
		IFriendsControllerFactory {

	public SCFriendsControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener controllerListener) {
		super(resultDispatcher, controllerListener);
	}


	/**
	 * Called once per controller created; a subclass can override it to supply its own item
	 * controller factory.
	 */
	protected IFriendListItemControllerFactory onCreateItemControllerFactory() {
		return new SCFriendListItemControllerFactory(getResultDispatcher(), getRequestListener());
	}

	@Override
	public IFriendsController onCreateController(View v, SCViewDescription vd) {
		return new SCFriendsController(v,
									 	vd,
									 	C2CallSdk.instance().getVD().friendListItem(),
									 	onCreateItemControllerFactory(),
										getRequestListener());
	}

}
