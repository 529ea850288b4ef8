// Stand-in for the maker's native RTP library: one audio/video RTP session in native code. The
// library is never loaded here (RtpJNI.isLoaded() is false), so a context does no networking:
// init() reports failure, sessions never start and no peer is ever found.
package com.belmevia.lib.android.nativertp.core;

import com.belmevia.lib.android.nativevideo.core.FrameInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class NativeRtpContext
{
    public enum State
    {
        Uninitialized,
        Initialized,
        Stopped
    }

    public interface IStateListener
    {
        void onPreStop();
    }

    private static final int ERROR_NOT_LOADED = -1;
    private static final AtomicLong __nextId = new AtomicLong(1);

    private final long _id = __nextId.getAndIncrement();
    private State _state = State.Uninitialized;
    private IStateListener _stateListener;

    public long getId()
    {
        return _id;
    }

    public State getState()
    {
        return _state;
    }

    public void setStateListener(IStateListener listener)
    {
        _stateListener = listener;
    }

    public int init(String hostAddress, int port, int cores, int aecType)
    {
        return ERROR_NOT_LOADED;
    }

    public void setIntOption1(int option, int value)
    {
    }

    public void setIntOption2(int option, int value1, int value2)
    {
    }

    public void addRtpPeer(String address, int port)
    {
    }

    public void setPayloadType(int payloadType)
    {
    }

    public void startSession(boolean arg1, boolean arg2)
    {
    }

    public void stopSession()
    {
        if (_stateListener != null) {
            _stateListener.onPreStop();
        }
        _state = State.Stopped;
    }

    public void clearBuffers()
    {
    }

    public void startToneEvent(int event)
    {
    }

    public void stopToneEvent()
    {
    }

    public boolean isPeerFound()
    {
        return false;
    }

    public boolean isPeerCheckingFinished()
    {
        return false;
    }

    public int getAecQuality()
    {
        return 0;
    }

    public void setHighAggressionAec(boolean value)
    {
    }

    public void setMuteMic(boolean mute)
    {
    }

    public int getVideoEncoderBitrate()
    {
        return 0;
    }

    public void encodeAndSendVideoFrame(byte[] data, int width, int height, int rotation, int bitrate, int maxQuantizer, boolean realtime)
    {
    }

    public long getLastEncodingTime()
    {
        return 0;
    }

    public ByteBuffer readDecodedVideoFrame(FrameInfo info)
    {
        return null;
    }

    public void releaseByteBuffer(ByteBuffer buffer)
    {
    }
}
