package com.belmevia.sdk.pub.video;

import com.belmevia.sdk.pub.common.SCVideoCallRegion;

import java.util.ArrayList;

/**
 * The screen side of a video call; the video slave reports the call's progress to it.
 */
public interface IVideoMaster {
	void onStartVideo();

	void onVideoStreamAdded(long ssrc);

	void onConnectionQuality(int quality);

	void onUpdateVideoSlots(ArrayList<SCVideoCallRegion> regions);

	void onVideoPreStop();

	void onVideoStopped();
}
