// Stand-in for the client core's audio playback base: a Runnable that plays a call's incoming audio
// from an RTP session. Subclasses do the playing (AudioTrack) in run(); this base keeps the session
// and the mute flag.
package com.telnevex.sip.audio;

import com.telnevex.rtpv2.RTPSession;

public abstract class Play implements Runnable
{
    protected RTPSession rtpSession;
    protected volatile boolean silence;

    public void setRtpSession(RTPSession session)
    {
        rtpSession = session;
    }

    public RTPSession getRtpSession()
    {
        return rtpSession;
    }

    /** While set, received audio is replaced by silence (e.g. during early media). */
    public void setSilence(boolean value)
    {
        silence = value;
    }

    public abstract void stopProcessing();
}
