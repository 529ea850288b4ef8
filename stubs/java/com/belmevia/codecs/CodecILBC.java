// Stand-in for the maker's native iLBC codec: no native codec here, so encoding yields a silent
// (all-zero) packet and decoding yields silence.
package com.belmevia.codecs;

import java.util.Arrays;

public class CodecILBC
{
    private static final CodecILBC __instance = new CodecILBC();

    public static CodecILBC instance()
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
