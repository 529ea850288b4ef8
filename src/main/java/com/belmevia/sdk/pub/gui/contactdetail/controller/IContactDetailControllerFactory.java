package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates contact detail controllers.
 */
public interface IContactDetailControllerFactory extends IControllerFactory<IContactDetailController> {

	IContactDetailController onCreateController(View v, SCViewDescription vd);
}
