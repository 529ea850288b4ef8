package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates the member row controllers of the group detail list.
 */
public class SCGroupMemberListItemControllerFactory
		extends SCBaseListItemControllerFactory<SCFriendData, IGroupMemberListItemController>
		implements IGroupMemberListItemControllerFactory {

	public SCGroupMemberListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	public SCViewDescription getDefaultViewDescription() {
		return C2CallSdk.instance().getVD().groupMemberListItem();
	}

	@Override
	public IGroupMemberListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data) {
		IGroupMemberListItemController result = new SCGroupMemberListItemController(v, vd, data);
		result.setRequestListener(getRequestListener());
		return result;
	}
}
