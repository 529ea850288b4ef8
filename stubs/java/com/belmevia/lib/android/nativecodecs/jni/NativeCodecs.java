// Stand-in for the maker's native colour-conversion codecs (JNI): no native library here, so every
// conversion reports failure (-1) and leaves the output buffer untouched.
package com.belmevia.lib.android.nativecodecs.jni;

import java.nio.ByteBuffer;

public class NativeCodecs
{
    private static final NativeCodecs __instance = new NativeCodecs();

    public static NativeCodecs instance()
    {
        return __instance;
    }

    public int argb_to_i420_buffered(ByteBuffer argb, ByteBuffer out, int width, int height)
    {
        return -1;
    }

    public int argb_to_j420_buffered(ByteBuffer argb, ByteBuffer out, int width, int height)
    {
        return -1;
    }

    public int argb_to_nv12_buffered(ByteBuffer argb, ByteBuffer out, int width, int height)
    {
        return -1;
    }

    public int argb_to_nv21_buffered(ByteBuffer argb, ByteBuffer out, int width, int height)
    {
        return -1;
    }
}
