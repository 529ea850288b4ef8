// Stand-in for the client core's RTP library: an RTP session over a local UDP socket. The peer comes
// from the remote SDP (setSdp); startSession() starts the receiver, which hands each packet to the
// attached streams; sendRTPPacket() wraps a payload in an RTP header and sends it to the peer.
package com.telnevex.rtpv2;

import com.belmevia.lib.video.VideoHandler;
import com.telnevex.logger.SipLogger;
import com.telnevex.util.ByteArrayDepot;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sdp.Connection;
import javax.sdp.MediaDescription;
import javax.sdp.SdpException;
import javax.sdp.SessionDescription;

public abstract class RTPSession
{
    private static final int MAX_DATAGRAM = 2048;
    private static final long RATE_WINDOW_MS = 1000;

    private final DatagramSocket _socket;
    private final List<RTPStream> _streams = new CopyOnWriteArrayList<RTPStream>();
    private final List<RTPStreamV2> _streamsV2 = new CopyOnWriteArrayList<RTPStreamV2>();
    private final List<RTPSessionListener> _listeners = new CopyOnWriteArrayList<RTPSessionListener>();
    private final byte[] _sendBuffer = new byte[MAX_DATAGRAM];
    private final long _ssrc;

    private volatile InetSocketAddress _remote;
    private volatile int _payloadType;
    private volatile boolean _terminated;
    private Thread _receiver;
    private VideoHandler _videoHandler;

    private int _sequenceNumber;
    private long _timeStamp;

    private long _rateWindowStart = System.currentTimeMillis();
    private long _rateWindowBytes;
    private volatile int _dataRate;

    public RTPSession(String localAddress, int localPort) throws IOException
    {
        // Listens on all interfaces: the given address may be the one announced to the peer rather
        // than a local one. A port in use throws BindException, which callers retry on.
        _socket = new DatagramSocket(new InetSocketAddress(localPort));
        SecureRandom random = new SecureRandom();
        _ssrc = random.nextInt() & 0xffffffffL;
        _sequenceNumber = random.nextInt(0x10000);
        _timeStamp = random.nextInt() & 0xffffffffL;
    }

    protected abstract VideoHandler createVideoHandler();

    public int getPayloadType()
    {
        return _payloadType;
    }

    public void setPayloadType(int payloadType)
    {
        _payloadType = payloadType;
    }

    /** Received data rate of the last second, in kbit/s. */
    public int getDataRate()
    {
        return _dataRate;
    }

    /** Takes the peer's address and audio port from its session description. */
    public void setSdp(SessionDescription sdp)
    {
        try {
            String host = null;
            Connection sessionConnection = sdp.getConnection();
            if (sessionConnection != null) {
                host = sessionConnection.getAddress();
            }
            for (Object o : sdp.getMediaDescriptions(false)) {
                MediaDescription md = (MediaDescription) o;
                if (!"audio".equalsIgnoreCase(md.getMedia().getMediaType())) {
                    continue;
                }
                if (md.getConnection() != null) {
                    host = md.getConnection().getAddress();
                }
                if (host != null) {
                    _remote = new InetSocketAddress(host, md.getMedia().getMediaPort());
                }
                break;
            }
        }
        catch (SdpException | NullPointerException e) {
            SipLogger.error("RTPSession.setSdp()", e);
        }
    }

    public void addSessionListener(RTPSessionListener listener)
    {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public synchronized void startSession()
    {
        if (_receiver != null || _terminated) {
            return;
        }
        _receiver = new Thread(new Runnable() {
            public void run()
            {
                receive();
            }
        }, "RTPSession-receiver");
        _receiver.setDaemon(true);
        _receiver.start();
    }

    public void startVideo()
    {
        _videoHandler = createVideoHandler();
        _videoHandler.startVideoCapture();
        _videoHandler.showVideoFrame();
    }

    public void startGroupVideo()
    {
        _videoHandler = createVideoHandler();
        _videoHandler.startVideoCapture();
        _videoHandler.showGroupVideoFrame();
    }

    public void sendRTPPacket(byte[] data)
    {
        sendRTPPacket(data, data.length);
    }

    public void sendRTPPacket(byte[] data, int length)
    {
        InetSocketAddress remote = _remote;
        if (remote == null || _terminated) {
            return;
        }
        synchronized (_sendBuffer) {
            RTPPacket packet = new RTPPacket(_payloadType, false, _sequenceNumber, _timeStamp, _ssrc, data, length);
            _sequenceNumber = (_sequenceNumber + 1) & 0xffff;
            _timeStamp = (_timeStamp + samplesPerPacket()) & 0xffffffffL;
            int size = packet.write(_sendBuffer);
            try {
                _socket.send(new DatagramPacket(_sendBuffer, size, remote));
            }
            catch (IOException e) {
                SipLogger.error("RTPSession.sendRTPPacket()", e);
            }
        }
    }

    public void terminateSession()
    {
        synchronized (this) {
            if (_terminated) {
                return;
            }
            _terminated = true;
        }
        _socket.close();
        for (RTPStream s : _streams) {
            s.close();
        }
        for (RTPStreamV2 s : _streamsV2) {
            s.close();
        }
        if (_videoHandler != null) {
            _videoHandler.dispose();
        }
        for (RTPSessionListener l : _listeners) {
            l.rtpSessionTerminated(this);
        }
    }

    void addStream(RTPStream stream)
    {
        _streams.add(stream);
    }

    void removeStream(RTPStream stream)
    {
        _streams.remove(stream);
    }

    void addStream(RTPStreamV2 stream)
    {
        _streamsV2.add(stream);
    }

    void removeStream(RTPStreamV2 stream)
    {
        _streamsV2.remove(stream);
    }

    /** 20 ms at 8 kHz, except G.723.1 (payload type 4), which sends 30 ms frames. */
    private int samplesPerPacket()
    {
        return _payloadType == 4 ? 240 : 160;
    }

    private void receive()
    {
        byte[] buf = new byte[MAX_DATAGRAM];
        DatagramPacket datagram = new DatagramPacket(buf, buf.length);
        while (!_terminated) {
            try {
                datagram.setLength(buf.length);
                _socket.receive(datagram);
            }
            catch (SocketException e) {
                break; // closed by terminateSession()
            }
            catch (IOException e) {
                SipLogger.error("RTPSession.receive()", e);
                continue;
            }
            countReceived(datagram.getLength());
            RTPPacket packet = RTPPacket.parse(buf, datagram.getLength(), ByteArrayDepot.instance().take(datagram.getLength()));
            if (packet == null) {
                continue;
            }
            for (RTPStream s : _streams) {
                s.handleRTPEvent(packet);
            }
            for (RTPStreamV2 s : _streamsV2) {
                s.handleRTPEvent(packet);
            }
        }
    }

    private void countReceived(int bytes)
    {
        long now = System.currentTimeMillis();
        _rateWindowBytes += bytes;
        if (now - _rateWindowStart >= RATE_WINDOW_MS) {
            _dataRate = (int) (_rateWindowBytes * 8 / (now - _rateWindowStart));
            _rateWindowStart = now;
            _rateWindowBytes = 0;
        }
    }
}
