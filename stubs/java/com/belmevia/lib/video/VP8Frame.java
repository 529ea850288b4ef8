// Stand-in for the maker's video library: an encoded VP8 frame with its picture id, key-frame flag,
// rotation and resolution index. The bytes are copied into a buffer from a shared depot.
package com.belmevia.lib.video;

import com.telnevex.util.ByteArrayDepot;

public class VP8Frame extends VideoFrame
{
    private static final ByteArrayDepot __depot = new ByteArrayDepot();

    private final int _pictureId;
    private final boolean _isKeyFrame;
    private final int _maxPacketSize;
    private final int _rotate;
    private final int _resolutionIndicator;

    public VP8Frame(int pictureId, byte[] data, int length, boolean isKeyFrame, int maxPacketSize, int rotate, int resolutionIndicator)
    {
        super(copy(data, length), length);
        _pictureId = pictureId;
        _isKeyFrame = isKeyFrame;
        _maxPacketSize = maxPacketSize;
        _rotate = rotate;
        _resolutionIndicator = resolutionIndicator;
    }

    private static byte[] copy(byte[] data, int length)
    {
        byte[] buf = __depot.take(length);
        System.arraycopy(data, 0, buf, 0, length);
        return buf;
    }

    public static ByteArrayDepot getByteArrayDepot()
    {
        return __depot;
    }

    public boolean isKeyFrame()
    {
        return _isKeyFrame;
    }

    public int getResolutionIndicator()
    {
        return _resolutionIndicator;
    }

    public int getRotate()
    {
        return _rotate;
    }

    @Override
    public synchronized void release()
    {
        if (_data != null) {
            __depot.deposit(_data);
            _data = null;
            _length = 0;
        }
    }
}
