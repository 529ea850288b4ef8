/*
 * Supplies the invite screen's controller: each onCreateController call returns a new
 * SCInviteController for the given view and view description, and the result dispatcher goes to
 * the base factory.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCInviteControllerFactory extends
		SCBaseControllerFactory<IInviteController> implements
		IInviteControllerFactory {

	public  SCInviteControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IInviteController onCreateController(View v, SCViewDescription vd) {
		return new SCInviteController(v, vd);
	}

}
