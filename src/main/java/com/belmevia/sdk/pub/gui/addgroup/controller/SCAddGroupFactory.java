/*
 * Builds add-group screens on top of the select-friends factory, taking either a filter provider
 * with a selection key or a ready controller factory. DEFAULT_FILTER_PROVIDER is a ready-made
 * provider that limits the candidates to friends other than groups.
 */
package com.belmevia.sdk.pub.gui.addgroup.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsFactory;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

@SuppressWarnings("rawtypes")
public class SCAddGroupFactory extends SCSelectFriendsFactory{

	public static final IFilterProvider<SCFriendData, String> DEFAULT_FILTER_PROVIDER = new IFilterProvider<SCFriendData, String>() {
		@Override
		public IBaseFilter<SCFriendData, String> onCreateFilter() {
			// Each call builds a new filter using FLAG_ALL_BUT_GROUPS, with null as the first
			// argument, so no filter instance is shared between calls.
			return SCFriendFilterFactory.create(null, SCFriendFilterFactory.FLAG_ALL_BUT_GROUPS);
		}
		
	};
	
	public SCAddGroupFactory(IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		super(filterProvider, selectionKey);
	}

	public SCAddGroupFactory(IControllerFactory<ISelectFriendsController> controllerFactory){
		super(controllerFactory);
	}

}
