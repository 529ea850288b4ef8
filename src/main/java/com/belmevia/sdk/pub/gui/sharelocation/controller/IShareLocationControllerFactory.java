package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates share-location controllers.
 */
public interface IShareLocationControllerFactory extends IControllerFactory<IShareLocationController> {

	IShareLocationController onCreateController(View v, SCViewDescription vd);
}
