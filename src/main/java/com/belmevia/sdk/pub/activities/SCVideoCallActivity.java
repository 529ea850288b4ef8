package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCVideoCallFragment;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;

/**
 * Full screen video call. Like the call bar, it shows over the lock screen and keeps the screen on.
 */
public class SCVideoCallActivity extends SCControlledFragmentActivity<IVideoCallController> implements SCVideoCallFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window setup must come before super.onCreate sets the content.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected Fragment onCreateFragment() {
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		return SCVideoCallFragment.create(layout);
	}

}
