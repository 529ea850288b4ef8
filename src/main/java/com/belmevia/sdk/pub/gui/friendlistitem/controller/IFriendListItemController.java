package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;

/**
 * Controller of a friend row.
 */
public interface IFriendListItemController extends IPictureListItemController<SCFriendData, IFriendListItemViewHolder> {

	SCListModus getModus();

	void setModus(SCListModus modus);

	boolean isSelectable();

	boolean openDetail();

	boolean toggleFavorites();

	boolean shareCallmeLink();
}
