package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates video call controllers.
 */
public interface IVideoCallControllerFactory extends IControllerFactory<IVideoCallController> {

	IVideoCallController onCreateController(View v, SCViewDescription vd);
}
