package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCProfileFragment;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;

public class SCProfileFragmentActivity extends SCControlledFragmentActivity<IProfileController> implements SCProfileFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		return SCProfileFragment.create(layout);
	}

}
