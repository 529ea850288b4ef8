/*
 * Creates one SCContactListItemController for each list row and gives it the factory's request
 * listener, so events from row clicks reach the listener the factory was built with. The base
 * class holds the result dispatcher and the listener.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactListItemControllerFactory
	extends SCBaseListItemControllerFactory<SCFriendData, IContactListItemController>
	implements IContactListItemControllerFactory {


	public SCContactListItemControllerFactory(
			SCActivityResultDispatcher resultDispatcher) {
		// With no request listener, controllers made here skip every event that needs one, such as
		// opening a board or group detail.
		this(resultDispatcher, null);
	}

	public SCContactListItemControllerFactory(
			SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}

	@Override
	public IContactListItemController onCreateController(View view,
			SCViewDescription viewDescription,
			SCFriendData data) {
		IContactListItemController contr = new SCContactListItemController(view, viewDescription, data);
		// Every controller made by this factory shares the same listener, set right after
		// construction.
		contr.setRequestListener(getRequestListener());
		return contr;
	}

}
