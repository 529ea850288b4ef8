package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCCustomStatusFragment;
import com.belmevia.sdk.pub.gui.customstatus.controller.ICustomStatusController;

public class SCCustomStatusFragmentActivity extends SCControlledFragmentActivity<ICustomStatusController> implements SCCustomStatusFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		// The intent carries the fragment's own keys: sc_extra_layout and the predefined statuses.
		Bundle extras = getIntent().getExtras();
		return SCCustomStatusFragment.create(extras != null ? extras : new Bundle());
	}

}
