// Stand-in for the maker's client core (com.telnevex.sip.SipAddressManager): holds the local and external
// SIP/RTP addresses of a call. No NAT probing is started here: the stand-in channel needs no port mapping,
// so the local address and ports are used as the external ones.
package com.telnevex.sip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class SipAddressManager
{
    protected final SipHandler sipHandler;
    protected int localSipPort = -1;
    protected int externalSipPort = -1;
    protected int localRtpPort = -1;
    protected int externalRtpPort = -1;
    protected InetAddress inetHostAddress;
    protected String externalHostAddress;
    protected boolean symetricNat;
    protected int portmapPort;
    protected InetAddress portmapia;
    private final String localAddress;

    public SipAddressManager(SipHandler sipHandler, String localAddress, String remoteAddress, int portmapPort)
    {
        this.sipHandler = sipHandler;
        this.localAddress = localAddress;
        this.portmapPort = portmapPort;
        this.externalHostAddress = localAddress;
        try {
            inetHostAddress = InetAddress.getByName(localAddress);
            portmapia = remoteAddress == null ? null : InetAddress.getByName(remoteAddress);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        onInit();
    }

    protected void onInit()
    {
    }

    protected void findSipPort()
    {
    }

    protected void findRtpPort()
    {
    }

    /** The port as seen from outside; without a NAT mapping it is the local port itself. */
    public int natCheck(int port)
    {
        return port;
    }

    public String getHostAddress()
    {
        return localAddress;
    }

    /** Sends the packet up to `tries` times and returns the first reply, or null when none came in time. */
    protected static DatagramPacket sendProbingPackets(DatagramSocket socket, DatagramPacket packet, int tries,
                                                       int timeoutMs) throws IOException
    {
        socket.setSoTimeout(timeoutMs);
        for (int i = 0; i < tries; i++) {
            socket.send(packet);
            DatagramPacket response = new DatagramPacket(new byte[1500], 1500);
            try {
                socket.receive(response);
                return response;
            }
            catch (SocketTimeoutException e) {
                // try again
            }
        }
        return null;
    }
}
