/*
 * Shows an offerwall screen: the base fragment takes its layout, view description and controller
 * from the overridden hooks here, and each list row is configured through a second set of item
 * hooks. When the controller is handed to onControllerPreCreate, the item layout, item view
 * description and item controller factory are each produced by their own protected method and
 * passed together to initItemController, so a subclass can swap any one of them by overriding that
 * method.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwall.controller.IOfferwallController;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallController;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemControllerFactory;

public class SCOfferwallFragment extends
		SCBaseFragment<IOfferwallController, SCOfferwallFragment.Callbacks> {

	/**
	 * Creates the fragment without an arguments bundle, so no layout extra is stored.
	 */
	public static SCOfferwallFragment create() {
		return new SCOfferwallFragment();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////
	public SCOfferwallFragment() {
		super(SCOfferwallFragment.Callbacks.class);
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Protected
	// ///////////////////////////////////////////////////////////////////////////
	protected int getItemLayout() {
		return R.layout.sc_offerwall_listitem;
	}

	protected SCViewDescription onCreateItemViewDescription() {
		return C2CallSdk.instance().getVD().offerwallListItem();
	}

	protected IOfferwallItemControllerFactory onCreateItemControllerFactory() {
		// The factory receives this fragment as its second argument.
		return new SCOfferwallItemControllerFactory(null, this);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_offerwall;
	}

	@Override
	protected IOfferwallController onCreateController(View root,
			SCViewDescription vd) {
		return new SCOfferwallController(root, vd);
	}

	@Override
	protected void onControllerPreCreate(IOfferwallController controller) {
		// The three item hooks are called anew on every invocation, so each call builds a fresh
		// view description and factory.
		controller.initItemController(getItemLayout(),
				onCreateItemViewDescription(), onCreateItemControllerFactory());
	}


	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().offerwall();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Callbacks
	// ///////////////////////////////////////////////////////////////////////////
	public interface Callbacks extends IFragmentCallbacks {

	}


}
