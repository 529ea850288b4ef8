/*
 * Factory for the invite screen that reuses the select-contacts factory, passing either a filter
 * provider with a selection key or a controller factory straight to the superclass. It adds a
 * shared default filter provider that callers can hand to the first constructor.
 */
package com.belmevia.sdk.pub.gui.contactinvite.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsController;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCContactInviteFactory extends
		SCSelectContactsFactory {
	
	/**
	 * Each onCreateFilter call builds a new friend filter with a null first argument and the
	 * FLAG_ALL_BUT_GROUPS flag, so every list that uses this provider gets its own filter
	 * instance.
	 */
	public static final IFilterProvider<SCFriendData, String> DEFAULT_FILTER_PROVIDER = 
			new IFilterProvider<SCFriendData, String>() {
				@Override
				public IBaseFilter<SCFriendData, String> onCreateFilter() {
					return SCFriendFilterFactory.create(null, SCFriendFilterFactory.FLAG_ALL_BUT_GROUPS);
				}
	};

	public SCContactInviteFactory(
			IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		super(filterProvider, selectionKey);
	}

	public SCContactInviteFactory(IControllerFactory<ISelectContactsController> controllerFactory) {
		super(controllerFactory);
	}
}
