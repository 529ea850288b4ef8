// Stand-in for the client core's audio encoders: G.711 u-law (RTP payload type 0), by the standard formula.
package com.telnevex.sip.audio.encoder;

public class ULAWEncoder extends AudioEncoder
{
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    @Override
    protected byte[] encode(short[] samples)
    {
        byte[] out = new byte[samples.length];
        for (int i = 0; i < samples.length; i++) {
            out[i] = linearToULaw(samples[i]);
        }
        return out;
    }

    static byte linearToULaw(int pcm)
    {
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0) {
            pcm = -pcm;
        }
        if (pcm > CLIP) {
            pcm = CLIP;
        }
        pcm += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (pcm >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }
}
