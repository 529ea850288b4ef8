/*
 * Hosts the incoming-call fragment for the call data passed in the intent. The layout comes from
 * the intent when one is set, otherwise from whether the call is video or audio. Back presses go
 * first to the communication object the fragment registers.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.core.SCControlledFragmentActivity;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.fragments.SCIncomingCallFragment;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IIncomingCallController;

public class SCIncomingCallFragmentActivity
extends SCControlledFragmentActivity<IIncomingCallController>
implements	SCIncomingCallFragment.Callbacks {
	
	private IFragmentCommunication _fragmentCommunication;
	
	@Override
	protected Fragment onCreateFragment() {
		
		Ln.d("fc_tmp", "SCIncomingCallFragmentActivity.onCreate()");

		SCIncomingCallData data = (SCIncomingCallData) getIntent().getParcelableExtra(
				"sc_extra_incoming_call");
		// Call data is required; without it, fragment creation fails with an
		// IllegalStateException.
		if (data == null) {
			throw new IllegalStateException(
					"IncomingCallData must not be null and must be passed by intent with key: "
							+ "ExtraData.IncomingCall.EXATR_DATA_INCOMING_CALL");
		}

		int layout = getLayoutFromIntent();
		// A layout of 0 means none was given, so a video call then gets the video layout and an
		// audio call the audio layout.
		if (layout == 0) {
			layout = getLayout(data.isVideoCall);
		}

		return SCIncomingCallFragment.create(data, layout);
	}
	
	protected int getLayout(boolean isVideo) {
		return isVideo ? R.layout.sc_call_in_video : R.layout.sc_call_in_audio;
	}

	@Override
	public void onRegisterIncomingCallCommunictation(
			IFragmentCommunication communication) {
		_fragmentCommunication = communication;
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only when no fragment has registered or the fragment
		// returns false.
		if(_fragmentCommunication == null ||
				!_fragmentCommunication.onBackPressed()){
			super.onBackPressed();
		}
	}
}
