package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creates board controllers.
 */
public interface IBoardControllerFactory extends IControllerFactory<IBoardController> {

	IBoardController onCreateController(View v, SCViewDescription vd);
}
