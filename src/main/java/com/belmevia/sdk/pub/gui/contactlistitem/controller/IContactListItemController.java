package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;

/**
 * Controller of an address book contact row.
 */
public interface IContactListItemController extends IPictureListItemController<SCFriendData, IContactListItemViewHolder> {

	boolean openDetail();
}
