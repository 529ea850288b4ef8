package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates call-me link controllers.
 */
public interface ICallMeLinkControllerFactory extends IControllerFactory<ICallMeLinkController> {

	ICallMeLinkController onCreateController(View v, SCViewDescription vd);
}
