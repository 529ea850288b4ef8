/*
 * Hosts the invite fragment, built from a layout id and an invitation parcelable in the intent,
 * and sets a standard fragment container layout as content once the base onCreate has run.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.fragments.SCInviteFragment;
import com.belmevia.sdk.pub.gui.invite.controller.IInviteController;

/**
 * Fragment Activity used for displaying InviteFragment
 */
public class SCInviteFragmentActivity 
extends SCControlledFragmentActivity<IInviteController> 
implements SCInviteFragment.Callbacks {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sc_std_fragment_container);
	}
	
	
	@Override
	protected Fragment onCreateFragment() {
		// getIntExtra works without an extras bundle and gives 0 when the layout extra is absent.
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		SCInvitation data = (SCInvitation) getIntent().getParcelableExtra(
				"sc_extra_data_invitation");

		return SCInviteFragment.create(layout, data);
	}
}
