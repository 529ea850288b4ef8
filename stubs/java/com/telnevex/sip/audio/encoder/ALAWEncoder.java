// Stand-in for the client core's audio encoders: G.711 a-law (RTP payload type 8), by the standard formula.
package com.telnevex.sip.audio.encoder;

public class ALAWEncoder extends AudioEncoder
{
    @Override
    protected byte[] encode(short[] samples)
    {
        byte[] out = new byte[samples.length];
        for (int i = 0; i < samples.length; i++) {
            out[i] = linearToALaw(samples[i]);
        }
        return out;
    }

    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    static byte linearToALaw(int pcm)
    {
        int mask;
        pcm >>= 3; // 13-bit magnitude
        if (pcm >= 0) {
            mask = 0xD5;
        }
        else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > SEG_END[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
        return (byte) (aval ^ mask);
    }
}
