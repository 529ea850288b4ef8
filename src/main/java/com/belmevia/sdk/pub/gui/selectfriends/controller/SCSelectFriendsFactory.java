/*
 * Connects a friend-selection controller factory to the SDK's selectContacts view description. The
 * convenience constructors build an SCSelectFriendsControllerFactory with a null result
 * dispatcher, passing the filter provider, selection pair and, if given, the request listener. The
 * third constructor takes any IControllerFactory for ISelectFriendsController, so a different
 * controller implementation can be used with the same view description.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectFriendsFactory extends SCBaseFactory<ISelectFriendsController> {

	public SCSelectFriendsFactory(IControllerRequestListener requstListener, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		this(new SCSelectFriendsControllerFactory(null, requstListener, filterProvider, selectionKey));
	}
	
	public SCSelectFriendsFactory(IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		this(null, filterProvider, selectionKey);
	}

	public SCSelectFriendsFactory(IControllerFactory<ISelectFriendsController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectContacts();
	}

	@Override
	protected void onInitController(ISelectFriendsController controller) {

	}
}
