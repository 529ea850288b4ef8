// Stand-in for SIP Communicator's iLBC encoder: no iLBC codec here, so every 20 ms of PCM becomes a
// 38-byte packet of zeros.
package net.java.sip.communicator.impl.media.codec.ilbc;

import java.util.Arrays;

public class ILBCEncoder
{
    private static final int PACKET_SIZE = 38; // iLBC 20 ms mode

    public void open()
    {
    }

    public int getEncodedPacketSize()
    {
        return PACKET_SIZE;
    }

    /** Returns the number of bytes written to output. */
    public int process(byte[] input, int inputLength, byte[] output, int outputLength)
    {
        int n = Math.min(PACKET_SIZE, outputLength);
        Arrays.fill(output, 0, n, (byte) 0);
        return n;
    }
}
