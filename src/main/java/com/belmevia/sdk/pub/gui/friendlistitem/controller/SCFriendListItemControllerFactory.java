/*
 * Creates an SCFriendListItemController for each friend row and gives it the request listener the
 * factory holds. The one-argument constructor passes a null listener, so rows built that way send
 * no controller events.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCFriendListItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, IFriendListItemController> implements IFriendListItemControllerFactory{

	public SCFriendListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		this(resultDispatcher, null);
	}
	public SCFriendListItemControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}

	@Override
	public IFriendListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data) {
		IFriendListItemController result =  new SCFriendListItemController(v, vd, data);
		// Set right after construction so click handlers that check getRequestListener see the
		// factory's listener.
		result.setRequestListener(getRequestListener());
		return result;
	}

}
