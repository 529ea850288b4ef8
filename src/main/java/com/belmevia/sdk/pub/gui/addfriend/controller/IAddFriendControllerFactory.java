package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates add-friend controllers.
 */
public interface IAddFriendControllerFactory extends IControllerFactory<IAddFriendController> {

	IAddFriendController onCreateController(View v, SCViewDescription vd);
}
