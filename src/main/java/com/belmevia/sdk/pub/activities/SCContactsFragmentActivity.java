/*
 * Hosts the contacts fragment under the controlled-activity base, passing only the layout id read
 * from the intent extras; the bundle must exist, and a missing layout key reads as 0.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCContactsFragment;
import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;

/**
 * Fragment Activity used for displaying SCContactsFragment
 */
public class SCContactsFragmentActivity 
extends SCControlledFragmentActivity<IContactsController> 
implements SCContactsFragment.Callbacks 
{
	
	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		
		return SCContactsFragment.create(layout);
	}
}
