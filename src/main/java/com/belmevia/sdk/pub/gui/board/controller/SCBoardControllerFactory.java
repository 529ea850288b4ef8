/*
 * Creates board controllers for the base factory. Each one is wired with the board list-item view
 * descriptions, a new list-item controller factory sharing this factory's result dispatcher, and
 * the shared request listener.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardControllerFactory extends SCBaseControllerFactory<IBoardController> implements IBoardControllerFactory{

	public SCBoardControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}

	@Override
	public IBoardController onCreateController(View v,
			SCViewDescription vd) {
		// Each board controller gets its own list-item controller factory rather than one shared
		// across controllers.
		return new SCBoardController(v, 
				vd, 
				C2CallSdk.instance().getVD().boardListItem(), 
				new SCBoardListItemControllerFactory(getResultDispatcher()),
				getRequestListener());
	}

}
