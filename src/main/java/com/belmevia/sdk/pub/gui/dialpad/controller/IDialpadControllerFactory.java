package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates dial pad controllers.
 */
public interface IDialpadControllerFactory extends IControllerFactory<IDialpadController> {

	IDialpadController onCreateController(View v, SCViewDescription vd);
}
