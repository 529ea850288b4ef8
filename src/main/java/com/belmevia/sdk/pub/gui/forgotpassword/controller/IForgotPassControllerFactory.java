package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates forgot-password controllers.
 */
public interface IForgotPassControllerFactory extends IControllerFactory<IForgotPassController> {

	IForgotPassController onCreateController(View v, SCViewDescription vd);
}
