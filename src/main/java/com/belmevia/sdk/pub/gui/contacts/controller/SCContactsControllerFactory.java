/*
 * Creates the contacts screen controller and gives each new controller the filter provider stored
 * at construction. The controller's three-argument constructor then fills in the friend-list row
 * view description and a default row factory.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;

public class SCContactsControllerFactory extends SCBaseControllerFactory<IContactsController> implements IContactsControllerFactory 
{

	private final IFilterProvider<SCFriendData, String> _filterProvider;

	public SCContactsControllerFactory(SCActivityResultDispatcher resultDispatcher, IFilterProvider<SCFriendData, String> filterProvider) {
		super(resultDispatcher);
		_filterProvider = filterProvider;
	}

	@Override
	public IContactsController onCreateController(View v, SCViewDescription vd) {
		return new SCContactsController(v, vd, _filterProvider);
	}

}
