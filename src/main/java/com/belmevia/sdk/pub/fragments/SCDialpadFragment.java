/*
 * Hosts the dialpad screen. create puts a starting number and a layout id into the arguments, and
 * an SCDialpadController is built from the SDK's dialpad view description. The callback type is
 * NoCallbacks, and this class adds no menu and handles no controller events of its own.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialpad.controller.IDialpadController;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadController;

public class SCDialpadFragment extends SCBaseFragment<IDialpadController, NoCallbacks<IDialpadController>> {

	// =====================================================================================================
	// Constants
	// =====================================================================================================
	public static final String EXTRA_DATA_NUMBER = "fc_extra_data_number";

	// =====================================================================================================
	// Static Methods
	// =====================================================================================================
	/**
	 * 
	 * Constructs a fragment with the given layout id
	 * 
	 * The passed number will be initially inserted into the number field.
	 */
	public static SCDialpadFragment create(String number, int layoutId) {
		// The number is stored even when null, and the layout id even when 0. Nothing in this
		// class reads the number back.
		Bundle b = new Bundle();
		b.putString(EXTRA_DATA_NUMBER, number);
		b.putInt("sc_extra_layout", layoutId);
		SCDialpadFragment frag = new SCDialpadFragment();
		frag.setArguments(b);
		return frag;
	}

	// =====================================================================================================
	// Abstract Methods
	// =====================================================================================================
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_dialpad;
	}

	// =====================================================================================================
	// Override Methods
	// =====================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// =====================================================================================================
	// Callback Methods
	// =====================================================================================================

	@Override
	protected IDialpadController onCreateController(View view, SCViewDescription vd) {
		// The controller receives only the view and the description; no argument value is passed
		// to it here.
		return new SCDialpadController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		// Dialpad view description taken from the SDK singleton on each call.
		return C2CallSdk.instance().getVD().dialpad();
	}
}
