package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates contact row controllers.
 */
public interface IContactListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IContactListItemController> {

	IContactListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data);
}
