/*
 * Hosts the call bar fragment for the id passed in the intent. onCreate sets orientation, theme
 * and window flags, and then the base class builds the fragment through onCreateFragment. The
 * fragment registers a communication object, and back presses go to it first.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCCallbarFragment;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;

public class SCCallbarFragmentActivity 
extends SCControlledFragmentActivity<ICallbarController> 
implements SCCallbarFragment.Callbacks {

	private IFragmentCommunication _fragmentCommunication;
	private String _userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Small screens are locked to portrait with the plain platform theme, and large screens
		// leave orientation to the system.
		if(!DeviceExtra.isLargeScreen(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setTheme(android.R.style.Theme);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// Window flags, background and the no-title feature are set before super.onCreate, because
		// window features must be requested before any content is added.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		_userid = getIntent().getStringExtra("sc_extra_data_id");
	}


	@Override
	protected Fragment onCreateFragment() {

		final int layout = getIntent().getIntExtra("sc_extra_layout",
				R.layout.sc_callbar);
		final String id = getIntent().getStringExtra("sc_extra_data_id");
		
		return SCCallbarFragment.create(id, layout);
	}

	protected int getLayout(boolean isVideo) {
		return isVideo ? R.layout.sc_call_in_video : R.layout.sc_call_in_audio;
	}

	@Override
	public void onRegisterCallbarCommunictation(IFragmentCommunication communication) {
		_fragmentCommunication = communication;
	}

	@Override
	public void onBackPressed() {
		// The fragment consumes the back press by returning true; with no registered fragment, or
		// a false return, the default back handling runs.
		if (_fragmentCommunication == null
				|| !_fragmentCommunication.onBackPressed()) {
			super.onBackPressed();
		}
	}

	public String getUserid() {
		return _userid;
	}
	
	
}
