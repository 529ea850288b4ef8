package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;

/**
 * Controller of the incoming call screen: shows the caller and takes (audio or video) or rejects
 * the call.
 */
public interface IIncomingCallController extends IPictureController<SCCallInViewHolder> {

	SCCallInData getData();

	void onButtonRejectClick(View v);

	void onButtonTakeAudioClick(View v);

	void onButtonTakeVideoClick(View v);
}
