// Stand-in for the maker's native video library: a VP8 encoder/decoder context. The native codec is
// absent, so encoding produces nothing and decoding reports an error.
package com.belmevia.lib.android.nativevideo.core;

import java.nio.ByteBuffer;

public class NativeVideoContext
{
    private static final int ERROR_NO_CODEC = -1;

    public int encode(byte[] raw, byte[] encoded, int width, int height, int bitrate, int maxQuantizer, boolean realtime)
    {
        return ERROR_NO_CODEC;
    }

    public FrameType getLastEncodedFrameType()
    {
        return FrameType.DeltaFrame;
    }

    public int peekEncodedFrameInfo(byte[] encoded, int length, FrameInfo info)
    {
        return ERROR_NO_CODEC;
    }

    public ByteBuffer decodeDirectBuffer(int colorModel, byte[] encoded, ByteBuffer decoded, int length, FrameInfo info)
    {
        return null;
    }
}
