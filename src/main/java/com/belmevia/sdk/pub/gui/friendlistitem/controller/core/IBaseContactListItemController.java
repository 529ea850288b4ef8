package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;

/**
 * Controller of a friend or contact row.
 */
public interface IBaseContactListItemController<V extends IBaseContactListItemViewHolder> extends IPictureListItemController<SCFriendData, V> {
}
