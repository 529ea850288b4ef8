// Stand-in for the client core's RTP packet pool. Packets are not reused here: deposit() just lets
// a packet go.
package com.telnevex.util;

import com.telnevex.rtpv2.RTPPacket;

public class RtpPacketDepot
{
    private static final RtpPacketDepot __instance = new RtpPacketDepot();

    public static RtpPacketDepot instance()
    {
        return __instance;
    }

    public void deposit(RTPPacket packet)
    {
    }
}
