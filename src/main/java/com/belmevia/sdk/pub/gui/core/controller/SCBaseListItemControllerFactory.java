/*
 * Base for factories that build list row controllers, passing the result dispatcher and the
 * optional request listener on to SCBaseControllerFactory.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

public abstract class SCBaseListItemControllerFactory<T, M extends IListItemController<T, ? extends IListItemViewHolder>> 
extends SCBaseControllerFactory<M> 
implements IListItemControllerFactory<T, M>  {

	public SCBaseListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		super(resultDispatcher);
	}
	
	public SCBaseListItemControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		super(resultDispatcher, requestListener);
	}


	/**
	 * Returns null unless a subclass overrides it, so an unchanged factory produces no controller.
	 */
	@Override
	public M onCreateController(View v, SCViewDescription vd) {
		//Impl. will create the item controller
		return null;
	}

}
