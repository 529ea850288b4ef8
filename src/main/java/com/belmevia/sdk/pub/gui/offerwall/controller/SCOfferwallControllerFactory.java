package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

/**
 * Every controller created by one instance gets the same item layout, item view description and
 * item controller factory instance.
 */
public class SCOfferwallControllerFactory extends SCBaseControllerFactory<IOfferwallController> {
	private final int					 					 _itemLayout;
	private final SCViewDescription			_itemViewDescription;
	private final IOfferwallItemControllerFactory  _itemMediatorFactory;

	
	/**
	 * @see com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory
	 * @param itemLayout
	 *            The item layout for list view rows
	 * @param itemViewDescription
	 *            The view description used to get list view view-holders.
	 * @param itemControllerFactory
	 *            The factory used to create item controllers to be embedded in
	 *            the view-holder for each list view row.
	 */
	public SCOfferwallControllerFactory(int itemLayout, SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemControllerFactory, SCActivityResultDispatcher activityResultDispatcher) {
		// Uses no request listener.
		this(itemLayout, itemViewDescription, itemControllerFactory, activityResultDispatcher, null);
	}
	
	
	/**
	 * @see com.belmevia.sdk.pub.gui.core.controller.SCBaseControllerFactory
	 * @param itemLayout
	 *            The item layout for list view rows
	 * @param itemViewDescription
	 *            The view description used to get list view view-holders.
	 * @param itemControllerFactory
	 *            The factory used to create item controllers to be embedded in
	 *            the view-holder for each list view row.
	 */
	public SCOfferwallControllerFactory(int itemLayout, SCViewDescription itemViewDescription, IOfferwallItemControllerFactory itemControllerFactory, SCActivityResultDispatcher activityResultDispatcher, IControllerRequestListener reqListener) {
		super(activityResultDispatcher, reqListener);
		_itemLayout = itemLayout;
		_itemViewDescription = itemViewDescription;
		_itemMediatorFactory = itemControllerFactory;
	}

	@Override
	public IOfferwallController onCreateController(View v, SCViewDescription vd) {
		// Uses the constructor that sets the item settings, so they are in place before the
		// controller's onCreate() creates the list adapter.
		SCOfferwallController ctrl = new SCOfferwallController(v, vd, _itemLayout, _itemViewDescription, _itemMediatorFactory);
		
		return ctrl;
	}

}
