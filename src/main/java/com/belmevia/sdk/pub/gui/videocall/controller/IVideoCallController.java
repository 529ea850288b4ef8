package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.video.IVideoSlave;

/**
 * Controller of the video call screen and of the floating video window.
 */
public interface IVideoCallController extends IController<IVideoCallViewHolder> {

	IVideoSlave getVideoSlave();

	void setVideoSlave(IVideoSlave videoSlave);

	void startVideo();

	boolean enablePreviewAnimation();

	void resetFixedPosition();

	void onSurfaceVideoClicked(View v);

	void onButtonHangupClicked(View v);

	void onButtonFillSrceenClicked(View v);

	void onButtonRotatePreviewClicked(View v);

	void onButtonSpeakerClicked(View v);

	void onButtonMicClicked(View v);

	void onButtonToggleCamClicked(View v);

	void onButtonHideClicked(View v);
}
