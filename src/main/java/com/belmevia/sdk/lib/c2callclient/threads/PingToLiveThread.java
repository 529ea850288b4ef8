/*
 * Prepares a UDP socket and a 16-byte packet addressed to the SIP proxy host and port taken from
 * the given SipHandler. It exposes an active flag: setActive changes it and then wakes any thread
 * waiting on this object, and run only resets it to false.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.telnevex.sip.SipHandler;
import com.belmevia.lib.androidlog.Ln;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class PingToLiveThread extends Thread {
    /**
     * Payload array backing _packet, 16 bytes long.
     */
    private byte[] _buffer = new byte[16];
    private int _intervalInSecs;
    private boolean _active = false;

    private DatagramSocket _socket;
    private DatagramPacket _packet;

    public PingToLiveThread(SipHandler sipHandler, int intervalInSecs) {
        Ln.d("fc_ping", "PingToLive:<init>");
        // A null handler is rejected before the proxy address lookup that needs it.
        if (sipHandler == null) {
            throw new IllegalArgumentException();
        }
        _intervalInSecs = intervalInSecs;

        try {
            InetAddress address = InetAddress.getByName(sipHandler.getSipProxy());
            int port = sipHandler.getSipPort();
            Ln.d("fc_ping", "PingToLive - address: %s:%d", address.toString(), port);
            _socket = new DatagramSocket();
            _packet = new DatagramPacket(_buffer, _buffer.length, address, port);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public synchronized void run() {
        _active = false;
    }

    public void setActive(boolean active) {
        Ln.d("fc_ping", "PingToLive.setActive(%b)", active);
        // The flag is written outside the lock; notifyAll must be called while holding this
        // monitor, hence the synchronized block.
        _active = active;

        synchronized (this) {
            notifyAll();
        }

    }

    public boolean isActive() {
        return _active;
    }
}
