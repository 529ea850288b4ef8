// Stand-in for the client core's RTP library: a packet-wise receive stream attached to a session;
// the session hands every received packet to handleRTPEvent().
package com.telnevex.rtpv2;

public abstract class RTPStreamV2
{
    public static class StreamClosedException extends Exception
    {
        public StreamClosedException()
        {
            super("RTP stream closed");
        }
    }

    private final RTPSession _session;

    public RTPStreamV2(RTPSession session)
    {
        _session = session;
        session.addStream(this);
    }

    public abstract void handleRTPEvent(RTPPacket packet);

    /** The next packet in play-out order, null when none arrived in time. */
    public abstract RTPPacket read() throws StreamClosedException;

    public abstract int available();

    public void close()
    {
        _session.removeStream(this);
    }
}
