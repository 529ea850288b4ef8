/*
 * Shows the incoming-call screen through an SCIncomingCallController. create puts the call data
 * under "sc_extra_incoming_call" and the layout under "sc_extra_layout" in the arguments. The
 * fragment is its own communication object and registers itself with the host through
 * onRegisterIncomingCallCommunictation. Back presses are passed to the controller, which decides
 * whether they are consumed.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IIncomingCallController;
import com.belmevia.sdk.pub.gui.incomingcall.controller.SCIncomingCallController;

public class SCIncomingCallFragment 
	extends SCBaseFragment<IIncomingCallController, SCIncomingCallFragment.Callbacks> 
	implements IFragmentCommunication {
	
	
	public interface Callbacks extends IFragmentCallbacks{
		void onRegisterIncomingCallCommunictation(IFragmentCommunication communication);
	}

    /**
     * Create a new instance of SCIncomingCallFragment, providing "data"
     * as an argument.
     */
    public static SCIncomingCallFragment create( SCIncomingCallData data, int layout) {
    	// Logs the call data at factory time, before the fragment exists.
    	Ln.d("fc_tmp", "SCIncomingCallFragment.onCreate() - %s", data);
    	Bundle args = new Bundle();
    	args.putParcelable("sc_extra_incoming_call", data);
    	args.putInt("sc_extra_layout", layout);
    	SCIncomingCallFragment f = new SCIncomingCallFragment();
    	f.setArguments(args);
    	return f;
    }
	
	public SCIncomingCallFragment() {
		// Gives the generic base class the Callbacks interface this fragment expects its host to
		// implement.
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_call_in_audio;
	}
	
	@Override
	protected IIncomingCallController onCreateController(View v, SCViewDescription vd) {
		return  new SCIncomingCallController(v, vd);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().incomingCall();
	}
	
	@Override
	protected IFragmentCommunication onCreateCommunication() {
		return this;
	}
	
	@Override
	protected void onBindCommunication(Callbacks callbacks) {
		callbacks.onRegisterIncomingCallCommunictation(this);
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns the controller's answer. getController() is dereferenced without a check, so
		// this assumes the controller has been created.
		return getController().onBackPressed();
	}

	
	
}
