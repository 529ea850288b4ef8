// Stand-in for the client core's RTP library: told when an RTP session ends (e.g. a test call that
// has played its messages terminates its own session).
package com.telnevex.rtpv2;

public interface RTPSessionListener
{
    default void rtpSessionTerminated(RTPSession session)
    {
    }
}
