/*
 * Builds the new-message screen's controller. The base factory is given a controller factory, the
 * view description comes from the SDK's newMessage entry, and onInitController hands each
 * controller the friend data stored at construction. The three-argument constructor wraps a
 * default SCNewMessageControllerFactory.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class NewMessageFactory extends SCBaseFactory<INewMessageController> {
	
	public NewMessageFactory(SCFriendData data, SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		// The default controller factory is created without friend data, so the recipient reaches
		// the controller only through setData in onInitController.
		this(new SCNewMessageControllerFactory(resultDispatcher, requestListener), data);
	}
	
	public NewMessageFactory(IControllerFactory<INewMessageController> controllerFactory, SCFriendData data) {
		super(controllerFactory);
		_data = data;
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
    	return C2CallSdk.instance().getVD().newMessage();
	}

	@Override
	protected void onInitController(INewMessageController controller) {
		controller.setData(_data);
	}
	
	private final SCFriendData _data;

}
