package com.belmevia.sdk.pub.gui.addgroup.controller;

/**
 * Friend selection that creates a group from the committed members.
 */
public interface IAddGroupController {

	void onCreateGroup(String[] members);
}
