/*
 * Creates a row controller for each contact item and hands it the factory's request listener, so
 * requests from a row reach whoever built the factory. The one-argument constructor leaves that
 * listener null.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemController;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactListItemControllerFactory 
		extends SCBaseListItemControllerFactory<SCFriendData, IContactListItemController>
		implements IContactListItemControllerFactory {

	public SCContactListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		this(resultDispatcher, null);
	}

	public SCContactListItemControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}

	@Override
	public IContactListItemController onCreateController(View v, SCViewDescription vd, SCFriendData item) {
		// The listener is set right after construction, before the controller is returned to the
		// caller.
		IContactListItemController controller = new SCContactListItemController(v, vd, item);
		controller.setRequestListener(getRequestListener());
		return controller;
	}


}
