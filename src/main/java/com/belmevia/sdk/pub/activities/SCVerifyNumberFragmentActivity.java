package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCVerifyNumberFragment;
import com.belmevia.sdk.pub.gui.verifynumber.controller.IVerifyNumberController;

public class SCVerifyNumberFragmentActivity extends SCControlledFragmentActivity<IVerifyNumberController> implements SCVerifyNumberFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		return SCVerifyNumberFragment.create(layout);
	}

}
