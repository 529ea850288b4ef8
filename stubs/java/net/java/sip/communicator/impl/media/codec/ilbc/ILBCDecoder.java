// Stand-in for SIP Communicator's iLBC decoder: no iLBC codec here, so every packet decodes to 20 ms
// of silence (320 bytes of 8 kHz 16-bit PCM).
package net.java.sip.communicator.impl.media.codec.ilbc;

import java.util.Arrays;

public class ILBCDecoder
{
    private static final int MAX_PACKET_SIZE = 50; // iLBC 30 ms mode
    private static final int PCM_BYTES = 320;

    public int getMAXPacketSize()
    {
        return MAX_PACKET_SIZE;
    }

    /** Returns the number of PCM bytes written to output. */
    public int process(byte[] input, int inputLength, byte[] output, int outputLength)
    {
        int n = Math.min(PCM_BYTES, outputLength);
        Arrays.fill(output, 0, n, (byte) 0);
        return n;
    }
}
