/*
 * Abstract factory for contact-row controllers that fixes the data type to SCFriendData and leaves
 * creation to subclasses through onCreateController. The controller type M must be some
 * IBaseContactListItemController, whatever its view holder type.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public abstract class BaseContactListItemControllerFactory<M extends IBaseContactListItemController<? extends IListItemViewHolder>> extends SCBaseListItemControllerFactory<SCFriendData, M>  {

	/**
	 * Only the dispatcher is passed on; unlike SCFriendListItemControllerFactory there is no
	 * constructor here that takes a request listener.
	 */
	public BaseContactListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
		
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory#onCreateController(android.view.View, com.belmevia.sdk.pub.gui.core.controller.SCViewDescription, java.lang.Object)
	 */
	@Override
	public abstract M onCreateController(View v, SCViewDescription vd,
			SCFriendData data);

}
