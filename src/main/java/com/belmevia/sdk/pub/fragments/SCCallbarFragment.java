/*
 * Fragment for the call bar. Its factory stores an id and a layout. The id is read back when the
 * controller is created and passed to the SCCallbarController constructor. The fragment registers
 * itself with the host as its communication object.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallbarFragment extends SCBaseFragment<ICallbarController, SCCallbarFragment.Callbacks> 
	  implements IFragmentCommunication{

	public interface Callbacks extends IFragmentCallbacks{

		/**
		 * Lets the host keep this fragment as a plain IFragmentCommunication.
		 */
		void onRegisterCallbarCommunictation(IFragmentCommunication communication);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public static SCCallbarFragment create(String id, int layout) {
		Bundle args = new Bundle();
		args.putString("sc_extra_data_id", id);
		args.putInt("sc_extra_layout", layout);
		SCCallbarFragment f = new SCCallbarFragment();
		f.setArguments(args);
		return f;
	}
	
	public SCCallbarFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_callbar;
	}

	@Override
	protected ICallbarController onCreateController(View v, SCViewDescription vd) {
		// Reads the id stored by create; without those arguments getArguments() can be null here.
		String id = getArguments().getString("sc_extra_data_id");
		return new SCCallbarController(v, vd, id);
	}

	/**
	 * Left empty and does not call super.onControllerPostCreate, unlike the other fragments'
	 * overrides.
	 */
	@Override
	protected void onControllerPostCreate(ICallbarController controller) {

	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().callbar();
	}

	protected IFragmentCommunication onCreateCommunication(){
		return this;
	}
	
	/**
	 * Passes the fragment itself, matching what onCreateCommunication returns.
	 */
	protected void onBindCommunication(Callbacks callbacks){
		callbacks.onRegisterCallbarCommunictation(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
