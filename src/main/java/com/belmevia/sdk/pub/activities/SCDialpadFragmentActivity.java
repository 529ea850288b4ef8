/*
 * Hosts the dialpad fragment, created from the layout id in the intent extras and an optional
 * number string; when the number extra is absent, the factory receives null.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCDialpadFragment;
import com.belmevia.sdk.pub.gui.dialpad.controller.IDialpadController;

public class SCDialpadFragmentActivity
extends SCControlledFragmentActivity<IDialpadController> 
{

	@Override
	protected Fragment onCreateFragment() {
		
		final int layout = getIntent().getExtras().getInt(
				"sc_extra_layout");
		final String number = getIntent().getStringExtra("fc_extra_data_number");
		return SCDialpadFragment.create(number, layout);
	}
	
	
}
