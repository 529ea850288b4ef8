/*
 * Contract for the component that handles video for a call. It receives camera preview frames as a
 * Camera.PreviewCallback and exposes frames for display through a blocking provider. It accepts
 * quality, bitrate, frame rate, quantizer and resolution settings, and reports camera, send and
 * receive resolutions. It also covers screen capture and recording, group-call stream infos keyed
 * by Long, access to captured frames, and the link to its IVideoMaster and native RTP context.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.util.Dimension;

import java.util.Map;

public interface IVideoSlave extends Camera.PreviewCallback {
	
	boolean isGroup();
	public void setGroupCallInfos(Map<Long, GroupCallStreamInfo> infos);
	public Map<Long, GroupCallStreamInfo> getGroupCallInfos();
		
	
	/**
	 * Combines whether video is being played, captured or screen-shared.
	 */
	public enum State {
		None,
		Pause,
		PlayAndCapture,
		PlayOnly,
		CaptureOnly,
		ScreenSharing;
		
		
		
		public boolean isPlaying() {
			// Only PlayOnly and PlayAndCapture count as playing; ScreenSharing and CaptureOnly do
			// not.
			return this == PlayOnly || this == PlayAndCapture;
		}
		
		
		public boolean isScreenSharing() {
			return this == ScreenSharing;
		}
	}
	
	void setVideoMaster(IVideoMaster master);
	void startVideoStreaming();
	void setVideoState(State state);
	Bitmap getGlImage();
	void setGlImage(Bitmap image);
	void setGroupCall(boolean groupCall);
	void setRotation(int rotation);
	
	/**
	 * GlSurface's process thread polls this provider for frames and calls finish() on it when
	 * video stops; a null return makes that thread wait.
	 */
	IBlockingDataProvider<FrameData> getFrameProvider();
	void setFrameProviderChangedListener(IDataChangedListener<IBlockingDataProvider<FrameData>> observer);
	
	void setVideoQualityManager(VideoQualityManager qualityManager);
	void updateQuality(VideoQuality quality, int frames);
	void setTargetScreenShareFrameRate(int fps);
	void setTargetCaptureFrameRate(int fps);
	SCResolutionList getCamResolutions();
	SCResolution getReceiveResolution();
	SCResolution getSendResolution();
	long getReceivedFrameCount();

	
	
	RawFrame getLastCapturedFrame();
	boolean isCaptureFrameAvailable();
	void releaseLastCapturedFrame();
	void deleteLastCapturedFrame();
	VideoFrame getCaptureVideoFrame();
	void prepareResolutionSwitch();
	void commitResolutionSwitch();
	double getAvgEncodingDuration();
	void forceDisableVideoQualityManager(boolean disable);
	void activateVideoQualityManager(boolean activate);
	void setTargetBitrate(int bitrate, boolean applySetting);
	int getTargetCaptureFrameRate();
	void setResolutionIdx(int idx, boolean applySetting);
	void setMaxQuantizer(int idx, boolean applySetting);
	void onStartEncodingThread();
	void dispose(); //Release all resources for a final cleanup
	void startScreenCapture(View view);

    void startScreenRecorder(Activity activity, View view, String url, String appName);
    void stopScreenRecorder();

    void stopScreenCapture();
	long getOwnSscr();
	void onPreStop();
	IVideoMaster getVideoMaster();
	void setRtpContext(NativeRtpContext rtpContext);
	Dimension getPreviewDimen();
	void setPreviewDimen(Dimension previewDimen);	
}
