package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates selectable contact row controllers.
 */
public interface ISelectContactItemControllerFactory extends IListItemControllerFactory<SCFriendData, ISelectContactItemController> {

	ISelectContactItemController onCreateController(View v, SCViewDescription vd, SCFriendData data);
}
