// Stand-in for the client core's RTP library: a byte-wise receive stream attached to a session;
// each read() returns the payload of the next received packet (blocking), -1 once the stream or its
// session is closed.
package com.telnevex.rtpv2;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class RTPStream extends InputStream
{
    private static final int MAX_QUEUED = 100;

    private final RTPSession _session;
    private final LinkedList<RTPPacket> _queue = new LinkedList<RTPPacket>();
    private boolean _closed;

    public RTPStream(RTPSession session) throws IOException
    {
        _session = session;
        session.addStream(this);
    }

    synchronized void handleRTPEvent(RTPPacket packet)
    {
        if (_queue.size() >= MAX_QUEUED) {
            _queue.removeFirst();
        }
        _queue.addLast(packet);
        notifyAll();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException
    {
        try {
            while (_queue.isEmpty() && !_closed) {
                wait();
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (_queue.isEmpty()) {
            return -1;
        }
        RTPPacket packet = _queue.removeFirst();
        int n = Math.min(len, packet.getDataLength());
        System.arraycopy(packet.getData(), 0, b, off, n);
        return n;
    }

    @Override
    public int read() throws IOException
    {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public synchronized int available()
    {
        return _queue.isEmpty() ? 0 : _queue.getFirst().getDataLength();
    }

    @Override
    public void close()
    {
        synchronized (this) {
            _closed = true;
            notifyAll();
        }
        _session.removeStream(this);
    }
}
