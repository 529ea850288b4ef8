package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates group member row controllers.
 */
public interface IGroupMemberListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IGroupMemberListItemController> {

	IGroupMemberListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data);
}
