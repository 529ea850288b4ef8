/*
 * Hosts the custom status screen and passes it an optional list of predefined status strings. The
 * first create method copies the list into a String array in the arguments, and the second uses a
 * caller-built bundle as it is. onCreateController turns the stored array back into a list for the
 * SCCustomStatusController, giving an empty list when no array was stored.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.customstatus.controller.ICustomStatusController;
import com.belmevia.sdk.pub.gui.customstatus.controller.SCCustomStatusController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SCCustomStatusFragment extends SCBaseFragment<ICustomStatusController, SCCustomStatusFragment.Callbacks> {

	public static interface Callbacks extends IFragmentCallbacks {

	}

	/**
	 * The layout is stored every time, while a null list stores no array. For example, a list of
	 * "Busy" and "Away" becomes a two-element String array.
	 */
	public static SCCustomStatusFragment create(int layout, List<String> predefined) {
		Bundle b = new Bundle();
		b.putInt("sc_extra_layout", layout);
		if (predefined != null) {
			// The key spelling sc_etxra_data_custom_status_predefined must match the one read in
			// onCreateController exactly, or the strings never reach the controller.
			b.putStringArray("sc_etxra_data_custom_status_predefined", predefined.toArray(new String[predefined.size()]));
		}
		SCCustomStatusFragment frag = new SCCustomStatusFragment();
		frag.setArguments(b);
		return frag;
	}

	/**
	 * The bundle becomes the arguments unchecked, so it must carry any layout and
	 * predefined-status keys itself.
	 */
	public static SCCustomStatusFragment create(Bundle b) {
		SCCustomStatusFragment frag = new SCCustomStatusFragment();
		frag.setArguments(b);
		return frag;
	}

	// =====================================================================================================
	// Constructor
	// =====================================================================================================
	public SCCustomStatusFragment() {
		// Hands the empty Callbacks interface class to the base constructor as this fragment's
		// callback type.
		super(Callbacks.class);
	}

	// =====================================================================================================
	// Abstract Methods
	// =====================================================================================================
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_custom_status;
	}

	// =====================================================================================================
	// Callback Methods
	// =====================================================================================================
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().customStatus();
	}

	@Override
	protected ICustomStatusController onCreateController(View view, SCViewDescription vd) {
		// Needs a non-null arguments bundle. create(int, List) always sets one, and create(Bundle)
		// sets whatever it is given.
		String[] predefinedAry = this.getArguments().getStringArray("sc_etxra_data_custom_status_predefined");
		// Arrays.asList returns a fixed-size list backed by the array, while the missing-array
		// case returns an empty, resizable ArrayList.
		List<String> predefined = predefinedAry != null ? Arrays.asList(predefinedAry) : new ArrayList<String>();
		return new SCCustomStatusController(view, vd, predefined);
	}

}
