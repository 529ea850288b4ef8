/*
 * Hosts the forgot-password fragment under the controlled-activity base, creating it from the
 * layout id in the intent extras; the extras bundle must be present, and a missing layout key
 * reads as 0.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCForgotPassFragment;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.IForgotPassController;

/**
 * Fragment Activity used for displaying SCForgotPassFragment
 */
public class SCForgotPassFragmentActivity 
extends SCControlledFragmentActivity<IForgotPassController> 
implements SCForgotPassFragment.Callbacks {
	
	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		
		return SCForgotPassFragment.create(layout);
	}
}
