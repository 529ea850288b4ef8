// Stand-in for the client core's RTP library: one RTP packet (RFC 3550 fixed header fields plus payload).
package com.telnevex.rtpv2;

public class RTPPacket
{
    public static final int HEADER_SIZE = 12;

    private final int _payloadType;
    private final boolean _marker;
    private final int _sequenceNumber;
    private final long _timeStamp;
    private final long _ssrc;
    private final byte[] _data;
    private final int _dataLength;

    public RTPPacket(int payloadType, boolean marker, int sequenceNumber, long timeStamp, long ssrc, byte[] data, int dataLength)
    {
        _payloadType = payloadType;
        _marker = marker;
        _sequenceNumber = sequenceNumber;
        _timeStamp = timeStamp;
        _ssrc = ssrc;
        _data = data;
        _dataLength = dataLength;
    }

    /** Parses a received datagram; null if it is not an RTP version 2 packet. */
    static RTPPacket parse(byte[] buf, int length, byte[] payloadBuffer)
    {
        if (length < HEADER_SIZE || ((buf[0] >> 6) & 0x03) != 2) {
            return null;
        }
        boolean padding = (buf[0] & 0x20) != 0;
        boolean extension = (buf[0] & 0x10) != 0;
        int csrcCount = buf[0] & 0x0f;
        int offset = HEADER_SIZE + 4 * csrcCount;
        if (extension) {
            if (length < offset + 4) {
                return null;
            }
            int extWords = ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
            offset += 4 + 4 * extWords;
        }
        int end = length;
        if (padding && end > offset) {
            end -= buf[end - 1] & 0xff;
        }
        if (end < offset) {
            return null;
        }
        int dataLength = end - offset;
        System.arraycopy(buf, offset, payloadBuffer, 0, dataLength);
        return new RTPPacket(buf[1] & 0x7f, (buf[1] & 0x80) != 0,
                ((buf[2] & 0xff) << 8) | (buf[3] & 0xff),
                readUInt32(buf, 4), readUInt32(buf, 8), payloadBuffer, dataLength);
    }

    /** Writes header and payload into buf; returns the datagram length. */
    int write(byte[] buf)
    {
        buf[0] = (byte) 0x80;
        buf[1] = (byte) ((_marker ? 0x80 : 0) | (_payloadType & 0x7f));
        buf[2] = (byte) (_sequenceNumber >> 8);
        buf[3] = (byte) _sequenceNumber;
        writeUInt32(buf, 4, _timeStamp);
        writeUInt32(buf, 8, _ssrc);
        System.arraycopy(_data, 0, buf, HEADER_SIZE, _dataLength);
        return HEADER_SIZE + _dataLength;
    }

    private static long readUInt32(byte[] b, int off)
    {
        return ((long) (b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void writeUInt32(byte[] b, int off, long v)
    {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    public int getPayloadType()
    {
        return _payloadType;
    }

    public int getSequenceNumber()
    {
        return _sequenceNumber;
    }

    public long getTimeStamp()
    {
        return _timeStamp;
    }

    public long getSsrc()
    {
        return _ssrc;
    }

    public byte[] getData()
    {
        return _data;
    }

    public int getDataLength()
    {
        return _dataLength;
    }
}
