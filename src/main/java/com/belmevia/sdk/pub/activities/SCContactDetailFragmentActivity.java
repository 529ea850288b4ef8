/*
 * Hosts the contact detail fragment, built from three intent values: the layout id, a user id
 * string and a user type. A missing user type or layout key reads as 0, but the extras bundle
 * itself must be present.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCContactDetailFragment;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;

public class SCContactDetailFragmentActivity 
extends SCControlledFragmentActivity<IContactDetailController> {
	
	
	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getExtras().getInt("sc_extra_layout");
		String id = getIntent().getStringExtra("sc_extra_userids");
		int usertype = getIntent().getIntExtra("sc_extra_user_type", 0);
		
		return SCContactDetailFragment.create(id, usertype, layout);
	}
	
}
