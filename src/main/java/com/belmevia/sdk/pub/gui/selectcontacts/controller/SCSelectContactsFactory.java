/*
 * Assembles the select-contacts screen: the base factory receives a controller factory, and this
 * class supplies the selectContacts view description. onInitController adds no setup of its own.
 * The two-argument constructor builds an SCSelectContactsControllerFactory with a null result
 * dispatcher.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectContactsFactory extends SCBaseFactory<ISelectContactsController> {
	public SCSelectContactsFactory(IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		this(new SCSelectContactsControllerFactory(null, filterProvider, selectionKey));
	}

	public SCSelectContactsFactory(IControllerFactory<ISelectContactsController> controllerFactory) {
		super(controllerFactory);

	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectContacts();
	}

	@Override
	protected void onInitController(ISelectContactsController controller) {
	}

}
