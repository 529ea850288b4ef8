package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

/**
 * Creates the controller for a view and hands it the result dispatcher and request listener.
 */
public interface IControllerFactory<T extends IController> {

	T onCreateController(View v, SCViewDescription vd);

	SCActivityResultDispatcher getResultDispatcher();

	void setResultDispatcher(SCActivityResultDispatcher resultDispatcher);

	IControllerRequestListener getRequestListener();

	void setRequestListener(IControllerRequestListener requestListener);
}
