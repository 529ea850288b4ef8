package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates number verification controllers.
 */
public interface IVerifyNumberControllerFactory extends IControllerFactory<IVerifyNumberController> {

	IVerifyNumberController onCreateController(View v, SCViewDescription vd);
}
