/*
 * Factory that builds a SCSelectFriendListItemController for each list row. Every controller gets
 * the same selection key, so all rows from one factory read and write the same set in
 * SCSelectionManager. The result dispatcher is handed to the base factory.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectFriendListItemControllerFactory 
	extends SCBaseListItemControllerFactory<SCFriendData, ISelectFriendListItemController> 
	implements ISelectFriendListItemControllerFactory {

	private final StringPair _selectionKey;
	
	public SCSelectFriendListItemControllerFactory(
			SCActivityResultDispatcher resultDispatcher,
			StringPair selectionKey) {
		super(resultDispatcher);
		_selectionKey = selectionKey;
	}
	
	@Override
	public ISelectFriendListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data) {
		return new SCSelectFriendListItemController(v, vd, data, _selectionKey);
	}

}
