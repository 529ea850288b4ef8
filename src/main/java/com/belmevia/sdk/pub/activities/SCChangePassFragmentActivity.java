/*
 * Hosts the change-password fragment under the controlled-activity base, creating it from the
 * layout id in the intent extras; the extras bundle must be present, and a missing layout key
 * reads as 0.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCChangePassFragment;
import com.belmevia.sdk.pub.gui.changepassword.controller.IChangePassController;

/**
 * Fragment Activity used for displaying SCChangePassFragment
 */
public class SCChangePassFragmentActivity 
extends SCControlledFragmentActivity<IChangePassController> 
implements SCChangePassFragment.Callbacks {

	
	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		
		return SCChangePassFragment.create(layout);
	}
}
