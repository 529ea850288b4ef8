// Stand-in for the maker's native G.723.1 codec: no native codec here, so encoding yields a silent
// (all-zero) packet and decoding yields silence.
package com.belmevia.codecs;

import java.util.Arrays;

public class CodecG723_1
{
    private static final CodecG723_1 __instance = new CodecG723_1();

    public static CodecG723_1 instance()
    {
        return __instance;
    }

    public int encode(short[] input, byte[] output)
    {
        Arrays.fill(output, (byte) 0);
        return output.length;
    }

    public int decode(short[] output, byte[] input, short flags)
    {
        Arrays.fill(output, (short) 0);
        return output.length;
    }
}
