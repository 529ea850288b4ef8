package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * Views common to friend and contact rows.
 */
public interface IBaseContactListItemViewHolder extends IPictureViewHolder, IListItemViewHolder {

	TextView getItemOnlineStatus();

	TextView getItemUserNameView();
}
