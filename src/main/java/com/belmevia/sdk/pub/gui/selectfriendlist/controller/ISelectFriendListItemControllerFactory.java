package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates selectable friend row controllers.
 */
public interface ISelectFriendListItemControllerFactory extends IListItemControllerFactory<SCFriendData, ISelectFriendListItemController> {

	ISelectFriendListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data);
}
