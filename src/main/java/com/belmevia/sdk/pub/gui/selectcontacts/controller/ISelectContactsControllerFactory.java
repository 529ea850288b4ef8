package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates contact selection controllers.
 */
public interface ISelectContactsControllerFactory extends IControllerFactory<ISelectContactsController> {

	ISelectContactsController onCreateController(View v, SCViewDescription vd);
}
