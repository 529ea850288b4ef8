// Stand-in for the client core's audio helpers: the telephony formats (8 kHz mono: 16-bit PCM,
// G.711 u-law/a-law, GSM 06.10) and the size of one 20 ms packet in a format.
package com.telnevex.sip.audio;

import javaport.sound.sampled.AudioFormat;

public class AudioUtil
{
    private static final float RATE = 8000f;
    private static final int PACKET_MS = 20;

    public static AudioFormat getPCMFormat8000()
    {
        return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, RATE, 16, 1, 2, RATE, false);
    }

    public static AudioFormat getULAWFormat()
    {
        return new AudioFormat(AudioFormat.Encoding.ULAW, RATE, 8, 1, 1, RATE, false);
    }

    public static AudioFormat getALAWFormat()
    {
        return new AudioFormat(AudioFormat.Encoding.ALAW, RATE, 8, 1, 1, RATE, false);
    }

    /** GSM 06.10: one 33-byte frame per 160 samples (50 frames/s). */
    public static AudioFormat getGSM610Format()
    {
        return new AudioFormat(AudioFormat.Encoding.GSM0610, RATE, -1, 1, 33, 50f, false);
    }

    /** Bytes in one 20 ms packet of the format (e.g. 320 for 16-bit PCM, 160 for G.711, 33 for GSM). */
    public static int getPCMBufferSize(AudioFormat format)
    {
        return (int) (format.getFrameRate() * PACKET_MS / 1000) * format.getFrameSize();
    }
}
