// Stand-in for the client core's audio capture base: a Runnable that sends a call's outgoing audio
// over an RTP session. Subclasses do the recording (AudioRecord) or other sources in run(); this
// base keeps the session, the per-capture and global mute flags, and a wait/notify group.
package com.telnevex.sip.audio;

import com.telnevex.rtpv2.RTPSession;

public abstract class Capture implements Runnable
{
    private static volatile boolean __globalSilence;

    protected RTPSession rtpSession;
    protected volatile boolean silence;

    private final Object _group = new Object();

    public static void setGlobalSilence(boolean value)
    {
        __globalSilence = value;
    }

    public static boolean isGlobalSilence()
    {
        return __globalSilence;
    }

    public void setRtpSession(RTPSession session)
    {
        rtpSession = session;
    }

    public RTPSession getRtpSession()
    {
        return rtpSession;
    }

    /** While set, this capture sends nothing (e.g. during early media). */
    public void setSilence(boolean value)
    {
        silence = value;
    }

    public boolean isSilence()
    {
        return silence;
    }

    /** Waits up to timeoutMs for notifyGroup(). */
    protected void waitGroup(long timeoutMs)
    {
        synchronized (_group) {
            try {
                _group.wait(timeoutMs);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Wakes every thread in waitGroup(). */
    protected void notifyGroup()
    {
        synchronized (_group) {
            _group.notifyAll();
        }
    }

    public abstract void stopProcessing();
}
