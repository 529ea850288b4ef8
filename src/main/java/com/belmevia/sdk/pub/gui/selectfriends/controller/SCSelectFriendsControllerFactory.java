/*
 * Creates SCSelectFriendsController instances for the controller framework. Each controller
 * receives the factory's filter provider and selection pair, and the request listener that the
 * base factory holds. Every constructor ends in the four-argument one, which stores the key and
 * provider after passing the result dispatcher and request listener to the base class.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.StringPair;

public class SCSelectFriendsControllerFactory extends SCBaseControllerFactory<ISelectFriendsController> implements ISelectFriendsControllerFactory {
	/**
	 * This initial pair is always replaced, because every constructor ends by assigning the
	 * caller's value. That value must be non-null, since the controller reads its first element.
	 */
	private StringPair _selectionKey = new StringPair("friends", null);
	private final IFilterProvider<SCFriendData, String> _filterProvider;

	public SCSelectFriendsControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		super(resultDispatcher, requestListener);
		_selectionKey = selectionKey;
		_filterProvider = filterProvider;
	}

	public SCSelectFriendsControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener, IFilterProvider<SCFriendData, String> filterProvider, String selectionKey) {
		this(resultDispatcher, requestListener, filterProvider, new StringPair(selectionKey, null));
	}
	
	public SCSelectFriendsControllerFactory(SCActivityResultDispatcher resultDispatcher, IFilterProvider<SCFriendData, String> filterProvider, StringPair selectionKey) {
		// This variant leaves the request listener null.
		this(resultDispatcher, null, filterProvider, selectionKey);
	}

	@Override
	public ISelectFriendsController onCreateController(View v, SCViewDescription vd) {

		SCSelectFriendsController out = new SCSelectFriendsController(v, vd, _filterProvider, _selectionKey);

		// Each new controller gets the listener that the base factory holds at the moment it is
		// created.
		out.setRequestListener(getRequestListener());
		return out;
	}
}
