package com.belmevia.sdk.pub.gui.groupmembers.controller;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;

/**
 * Controller of one member row of a group.
 */
public interface IGroupMemberListItemController extends IFriendListItemController {
}
