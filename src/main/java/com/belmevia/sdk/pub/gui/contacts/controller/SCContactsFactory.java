/*
 * Top-level factory for the contacts screen. It wires in a controller factory, supplies the SDK's
 * select-contacts view description and does no extra controller setup. The filter-provider
 * constructor wraps the provider in an SCContactsControllerFactory with no result dispatcher.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCContactFilterFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;

public class SCContactsFactory extends SCBaseFactory<IContactsController> {

	/**
	 * Creates a new contact filter from SCContactFilterFactory on every onCreateFilter call.
	 */
	public final static IFilterProvider<SCFriendData, String> DEFAULT_FILTER_PROVIDER = new IFilterProvider<SCFriendData, String>() {

		@Override
		public IBaseFilter<SCFriendData, String> onCreateFilter() {
			return SCContactFilterFactory.create(null, 0);
		}
		
	};

	public SCContactsFactory(IFilterProvider<SCFriendData, String> filterProvider) {
		this(new SCContactsControllerFactory(null, filterProvider));
	}

	public SCContactsFactory(IControllerFactory<IContactsController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectContacts();
	}

	@Override
	protected void onInitController(IContactsController controller) {

	}

}
