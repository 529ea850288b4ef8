package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.fragments.SCRegisterFragment;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;

public class SCRegisterFragmentActivity extends SCControlledFragmentActivity<IRegisterController> implements SCRegisterFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		// Null when the caller passes no registration data.
		SCRegistrationData data = (SCRegistrationData) getIntent().getParcelableExtra("sc_extra_data_registration");
		return SCRegisterFragment.create(data, layout);
	}

}
