package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates call bar controllers.
 */
public interface ICallbarControllerFactory extends IControllerFactory<ICallbarController> {

	ICallbarController onCreateController(View v, SCViewDescription vd);
}
