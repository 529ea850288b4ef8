/*
 * Creates SCNewMessageController instances for a given view and view description, passing along
 * the base class's request listener and an optional friend-data value fixed at construction.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCNewMessageControllerFactory extends SCBaseControllerFactory<INewMessageController> implements INewMessageControllerFactory {
	
	public SCNewMessageControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		// The two-argument form stores null data, so controllers it creates receive no recipient
		// in their constructor.
		this(resultDispatcher, requestListener, null);
	}
	
	public SCNewMessageControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener, SCFriendData data) {
		super(resultDispatcher);
		_data = data;
	}

	@Override
	public INewMessageController onCreateController(View v, SCViewDescription vd) {
		// The listener comes from getRequestListener on the base class, and _data is whatever the
		// constructor stored, possibly null.
		return new SCNewMessageController(v, vd, getRequestListener(), _data);
	}

	private final SCFriendData _data;

}
