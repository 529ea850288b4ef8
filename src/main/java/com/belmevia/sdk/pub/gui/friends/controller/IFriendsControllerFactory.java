package com.belmevia.sdk.pub.gui.friends.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates friend list controllers.
 */
public interface IFriendsControllerFactory extends IControllerFactory<IFriendsController> {

	IFriendsController onCreateController(View v, SCViewDescription vd);
}
