package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates new message controllers.
 */
public interface INewMessageControllerFactory extends IControllerFactory<INewMessageController> {

	INewMessageController onCreateController(View v, SCViewDescription vd);
}
