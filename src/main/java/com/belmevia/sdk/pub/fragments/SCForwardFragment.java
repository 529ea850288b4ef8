/*
 * Hosts the call-forwarding screen for one SCCallForward passed in the arguments. create stores
 * the forward as a Parcelable. onControllerPreCreate reads it back and hands it to the
 * SCForwardController with setData. An InputValidityChanged event from the controller rebuilds the
 * options menu, and other events go to the base class.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardController;

public class SCForwardFragment extends SCBaseFragment<IForwardController, SCForwardFragment.Callbacks>{

	public static interface Callbacks extends IFragmentCallbacks{

	}

	/**
	 * Stores the layout id even when 0, and the forward even when null. The forward must be a
	 * Parcelable to fit in the bundle.
	 */
	public static SCForwardFragment create(int layout, SCCallForward forward){
		Bundle b = new Bundle();
		b.putInt("sc_extra_layout", layout);
		b.putParcelable("sc_extra_data_forward", forward);
		SCForwardFragment frag = new SCForwardFragment();
		frag.setArguments(b);
		return frag;
	}

	//=====================================================================================================
	// Constructor 
	//=====================================================================================================
	public SCForwardFragment() {
		// Hands the empty Callbacks interface class to the base constructor as this fragment's
		// callback type.
		super(Callbacks.class);
	}

	//=====================================================================================================
	// Abstract Methods 
	//=====================================================================================================

	@Override
	protected int getDefaultLayout(){
		return R.layout.sc_forward;
	}
	
	//=====================================================================================================
	// Override Methods 
	//=====================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected IForwardController onCreateController(View view, SCViewDescription vd){
		return new SCForwardController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().forwardCalls();
	}

	@Override
	protected void onControllerPreCreate(IForwardController controller) {
		// The base step runs first, and only then is the forward data handed to the controller.
		super.onControllerPreCreate(controller);
		// Reads the SCCallForward stored by create through the untyped get and a cast. When no
		// such entry exists, the controller receives null.
		SCCallForward forward = (SCCallForward)this.getArguments().get("sc_extra_data_forward");
		Ln.d("fc_tmp", "SCForwardFragment.onControllerPreCreate() - callFoward: %s", forward);
		controller.setData(forward);
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent mediatorEvent) {
		Ln.d("fc_tmp", "SCForwardFragment.onControllerEvent() - event: %s", mediatorEvent.getEventType());
		switch(mediatorEvent.getEventType()){
		case InputValidityChanged:
			// Forces the options menu to rebuild; this class inflates no menu of its own.
			this.getActivity().invalidateOptionsMenu();
			break;

		default:
			// All other event types reach the base class handling.
			super.onControllerEvent(mediatorEvent);
		}
	}
}
