// Stand-in for the maker's video library: what an RTP session expects from the video side of a
// call (capture, display, frame parameters, statistics).
package com.belmevia.lib.video;

import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.xml.VStat;
import com.telnevex.rtpv2.RTPPacket;

public interface VideoHandler
{
    boolean isInitialized();

    boolean isActive();

    boolean isCaptureFrameAvailable();

    VideoFrame getCaptureVideoFrame();

    void setDelegate(VideoHandlerDelegate delegate);

    byte[] getDecodedVideoFrame(byte[] decodedFrame, FrameInfo frameInfo, VStream vstream, int streamIdx);

    byte[] getDecodedVideoFrame(byte[] buf, int streamIdx);

    boolean isLastDecodedFrameKeyframe();

    void startVideoCapture();

    boolean hasCaptureStarted();

    void stopVideoCapture();

    void showVideoFrame();

    void showGroupVideoFrame();

    void hideVideoFrame();

    int getFrameWidth();

    int getFrameHeight();

    int getFrameRate();

    void setFrameRate(int newRate);

    int getKeyframeDistance();

    void setKeyframeDistance(int newDistance);

    FrameInfo getFrameInfo();

    NativeVideoContext getVideoContext();

    VStat getVideoStatus();

    void handleRTPEvent(RTPPacket packet);

    void handleVideoStatusEvent(RTPPacket packet);

    int getLastFrameRotated();

    void hangUp();

    void dispose();
}
