// Stand-in for the client core's network helpers: the address of the first active, non-loopback
// IPv4 interface, or null when there is none.
package com.telnevex.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetExtra
{
    public static InetAddress getActiveAddress()
    {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        }
        catch (SocketException e) {
            // no interfaces to look at
        }
        return null;
    }
}
