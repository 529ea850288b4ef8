package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates friend selection controllers.
 */
public interface ISelectFriendsControllerFactory extends IControllerFactory<ISelectFriendsController> {

	ISelectFriendsController onCreateController(View v, SCViewDescription vd);
}
