package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates friend row controllers.
 */
public interface IFriendListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IFriendListItemController> {

	IFriendListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data);
}
