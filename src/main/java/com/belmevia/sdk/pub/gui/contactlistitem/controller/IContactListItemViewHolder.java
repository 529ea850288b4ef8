package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

/**
 * Views of an address book contact row.
 */
public interface IContactListItemViewHolder extends IFriendListItemViewHolder {

	ImageView getItemFavoriteIcon();

	View getItemButtonDetails();
}
