package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates invite controllers.
 */
public interface IInviteControllerFactory extends IControllerFactory<IInviteController> {

	IInviteController onCreateController(View v, SCViewDescription vd);
}
