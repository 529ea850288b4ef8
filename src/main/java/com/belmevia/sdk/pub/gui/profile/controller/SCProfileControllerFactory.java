/*
 * Supplies the base controller factory with profile controllers: onCreateController builds an
 * SCProfileController for the given view and view description. The result dispatcher goes straight
 * to the base class.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCProfileControllerFactory extends SCBaseControllerFactory<IProfileController>
	implements IControllerFactory<IProfileController> {

	public SCProfileControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}

	@Override
	public IProfileController onCreateController(View v,
			SCViewDescription vd) {
		return new SCProfileController(v, vd);
	}
}
