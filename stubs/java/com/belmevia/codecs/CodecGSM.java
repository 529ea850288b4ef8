// Stand-in for the maker's native GSM codec: no native codec here, so encoding yields a silent
// (all-zero) packet and decoding yields silence.
package com.belmevia.codecs;

import java.util.Arrays;

public class CodecGSM
{
    private static final CodecGSM __instance = new CodecGSM();

    public static CodecGSM instance()
    {
        return __instance;
    }

    public int encode(short[] input, byte[] output)
    {
        Arrays.fill(output, (byte) 0);
        return output.length;
    }

    public int decode(byte[] input, short[] output)
    {
        Arrays.fill(output, (short) 0);
        return output.length;
    }
}
