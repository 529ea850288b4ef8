/*
 * Builds offerwall controllers by wrapping an SCOfferwallControllerFactory and handing it to
 * SCBaseFactory. That inner factory carries the item layout, the item view description and an item
 * controller factory. The convenience constructors fill in whatever the caller leaves out. They
 * either build an SCOfferwallItemControllerFactory from the dispatcher and listener, or take the
 * default list item layout and view description from C2CallSdk.vd(). The hooks add no setup of
 * their own.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemControllerFactory;

public class SCOfferwallFactory extends SCBaseFactory<IOfferwallController> {

	public SCOfferwallFactory(int itemLayout, SCViewDescription itemViewDescription,
			SCActivityResultDispatcher activityResultDispatcher, IControllerRequestListener requestListener) {
		// The item controller factory receives the same dispatcher and request listener that the
		// controller factory gets.
		this(new SCOfferwallControllerFactory(itemLayout, itemViewDescription, new SCOfferwallItemControllerFactory(activityResultDispatcher, requestListener), activityResultDispatcher, requestListener));
	}
	

	public SCOfferwallFactory(int itemLayout, SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemMediatorFactory,
			SCActivityResultDispatcher activityResultDispatcher, IControllerRequestListener requestListener) {
		this(new SCOfferwallControllerFactory(itemLayout, itemViewDescription, itemMediatorFactory, activityResultDispatcher, requestListener));
	}
	
	public SCOfferwallFactory() {
		// The cast picks the SCActivityResultDispatcher overload over the IControllerFactory one,
		// so the default layout path runs with a null dispatcher.
		this((SCActivityResultDispatcher) null);
	}

	/**
	 * Uses the default offerwall list item layout and view description.
	 * 
	 * @param activityResultDispatcher
	 *            The dispatcher to pass activity results to.
	 */
	public SCOfferwallFactory(SCActivityResultDispatcher activityResultDispatcher) {
		
		// No request listener is set on this path: the four-argument controller factory
		// constructor passes null for it, and the item factory is built from the dispatcher alone.
		this(new SCOfferwallControllerFactory(R.layout.sc_offerwall_listitem, C2CallSdk.vd().offerwallListItem(), new SCOfferwallItemControllerFactory(activityResultDispatcher), activityResultDispatcher));
	}

	
	
	/**************************************************************************************************
	 * Constructors and Initializations
	 **************************************************************************************************/
	/**
	 * Create a new factory for creating offerwall controller with the
	 * preinitialized factory.
	 */
	public SCOfferwallFactory(IControllerFactory<IOfferwallController> controllerFactory) {
		super(controllerFactory);
	}
	
	/**************************************************************************************************
	 * Overrides SCBaseFactory
	 **************************************************************************************************/
	@Override
	protected void onInitController(IOfferwallController controller) {
		
	}
	@Override
	protected SCViewDescription onCreateViewDescription() {
		// Returns no view description of its own.
		return null;
	}
	
	
}
