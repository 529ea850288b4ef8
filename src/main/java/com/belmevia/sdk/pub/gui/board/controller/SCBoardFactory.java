/*
 * Supplies board controllers and the board view description to the base factory. The two-argument
 * constructor defaults to SCBoardControllerFactory, while the other accepts any controller
 * factory.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardFactory extends SCBaseFactory<IBoardController> {

	public SCBoardFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener){
		this(new SCBoardControllerFactory(resultDispatcher, requestListener));
	}
	
	public SCBoardFactory(IControllerFactory<IBoardController> controllerFactory) {
		super(controllerFactory);
	}

	@Override
	protected void onInitController(IBoardController controller) {
		
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().board(); 
	}

}
