/*
 * Holds the result dispatcher and request listener that a concrete IControllerFactory passes to
 * the controllers it creates. Both are plain mutable fields that may be null and can be replaced
 * through the setters at any time.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

public abstract class SCBaseControllerFactory<T extends IController> implements IControllerFactory<T> {

	private SCActivityResultDispatcher _resultDispatcher;
	private IControllerRequestListener _requestListener;
	
	/**
	 * Starts without a request listener; setRequestListener can supply one later.
	 */
	public SCBaseControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		this(resultDispatcher, null);
	}

	public SCBaseControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener){
		this._resultDispatcher = resultDispatcher;
		this._requestListener = requestListener;
	}
	
	@Override
	public void setRequestListener(IControllerRequestListener requestListener) {
		this._requestListener = requestListener;
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return _resultDispatcher;
	}

	@Override
	public IControllerRequestListener getRequestListener() {
		return _requestListener;
	}
	
	@Override
	public void setResultDispatcher(SCActivityResultDispatcher resultDispatcher) {
		this._resultDispatcher = resultDispatcher;
	}

}
