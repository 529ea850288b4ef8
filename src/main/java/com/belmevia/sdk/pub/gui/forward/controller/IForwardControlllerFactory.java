package com.belmevia.sdk.pub.gui.forward.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates call forwarding controllers (the name is spelt as its callers spell it).
 */
public interface IForwardControlllerFactory extends IControllerFactory<IForwardController> {

	IForwardController onCreateController(View v, SCViewDescription vd);
}
