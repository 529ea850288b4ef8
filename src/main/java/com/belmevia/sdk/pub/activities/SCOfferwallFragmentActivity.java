package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCOfferwallFragment;
import com.belmevia.sdk.pub.gui.offerwall.controller.IOfferwallController;

public class SCOfferwallFragmentActivity extends SCControlledFragmentActivity<IOfferwallController> implements SCOfferwallFragment.Callbacks {

	@Override
	protected Fragment onCreateFragment() {
		Fragment f = SCOfferwallFragment.create();
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		// create() sets no arguments; a layout from the intent is passed the way the base fragment
		// reads it.
		if (layout != 0) {
			Bundle args = new Bundle();
			args.putInt("sc_extra_layout", layout);
			f.setArguments(args);
		}
		return f;
	}

}
