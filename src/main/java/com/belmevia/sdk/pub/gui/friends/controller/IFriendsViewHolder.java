package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

/**
 * Views of the friend list screen.
 */
public interface IFriendsViewHolder extends IFilterListViewHolder {
}
