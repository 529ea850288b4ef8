/*
 * Creates a select-contact row controller for each view and friend-data pair. Every controller
 * gets the same selection key, so all rows from one factory read and write the same selection set
 * in SCSelectionManager.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactItemControllerFactory extends SCBaseListItemControllerFactory<SCFriendData, ISelectContactItemController> implements ISelectContactItemControllerFactory {

	private final StringPair _selectionKey;
	
	public SCSelectContactItemControllerFactory(SCActivityResultDispatcher resultDispatcher, StringPair selectionKey) {
		super(resultDispatcher);
		// The key is kept by reference and handed to every controller this factory creates.
		_selectionKey = selectionKey;
	}

	@Override
	public ISelectContactItemController onCreateController(View v,
			SCViewDescription vd, SCFriendData data) {
		return new SCSelectContactItemController(v, vd, data, _selectionKey);
	}

}
