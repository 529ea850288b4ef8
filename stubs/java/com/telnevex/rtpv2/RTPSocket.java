// Stand-in for the client core's RTP library: socket settings. Sessions here always use a plain
// DatagramSocket; the channel switch is only remembered.
package com.telnevex.rtpv2;

public class RTPSocket
{
    private static volatile boolean __useDatagramChannel;

    public static void setUseDatagramChannel(boolean value)
    {
        __useDatagramChannel = value;
    }

    public static boolean isUseDatagramChannel()
    {
        return __useDatagramChannel;
    }
}
