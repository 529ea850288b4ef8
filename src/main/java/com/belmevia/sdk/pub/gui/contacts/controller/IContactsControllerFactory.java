package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates contact list controllers.
 */
public interface IContactsControllerFactory extends IControllerFactory<IContactsController> {

	IContactsController onCreateController(View v, SCViewDescription vd);
}
