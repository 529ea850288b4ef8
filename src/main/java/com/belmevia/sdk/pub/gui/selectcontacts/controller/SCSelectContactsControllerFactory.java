/*
 * Creates SCSelectContactsController instances for the base factory and passes each one the filter
 * provider and selection key given at construction, so every controller it makes uses the same
 * selection key. The constructor assigns the key unconditionally, which replaces the initial
 * "friends" pair.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactsControllerFactory extends SCBaseControllerFactory<ISelectContactsController> implements ISelectContactsControllerFactory {
	private StringPair _selectionKey = new StringPair("friends", null);
	private final IFilterProvider<SCFriendData, String> _filterProvider;

	public SCSelectContactsControllerFactory(SCActivityResultDispatcher resultDispatcher, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		super(resultDispatcher);
		_selectionKey = selectionKey;
		_filterProvider = filterProvider;
	}

	@Override
	public ISelectContactsController onCreateController(View v, SCViewDescription vd) {

		// Uses the four-argument controller constructor, so the item view description and the item
		// controller factory take that constructor's defaults.
		return new SCSelectContactsController(v, vd, _filterProvider, _selectionKey);
	}

}
