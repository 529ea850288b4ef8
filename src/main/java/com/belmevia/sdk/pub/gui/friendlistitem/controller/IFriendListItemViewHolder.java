package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemViewHolder;

/**
 * Views of a friend row.
 */
public interface IFriendListItemViewHolder extends IBaseContactListItemViewHolder {

	ImageView getItemFavoriteIcon();

	View getItemButtonDetails();

	View getItemSecureIcon();
}
