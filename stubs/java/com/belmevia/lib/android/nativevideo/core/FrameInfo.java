// Stand-in for the maker's native video library: size, layout and origin of one video frame.
package com.belmevia.lib.android.nativevideo.core;

public class FrameInfo
{
    private long _ssrc;
    private int _width;
    private int _height;
    private ColorModel _colorModel = ColorModel.None;
    private int _sizeInBytes;
    private int _orientation;
    private int _error;

    public FrameInfo()
    {
    }

    public FrameInfo(long ssrc, int width, int height, ColorModel colorModel, int sizeInBytes, int orientation, int error)
    {
        _ssrc = ssrc;
        _width = width;
        _height = height;
        _colorModel = colorModel;
        _sizeInBytes = sizeInBytes;
        _orientation = orientation;
        _error = error;
    }

    public FrameInfo(FrameInfo other)
    {
        this(other._ssrc, other._width, other._height, other._colorModel, other._sizeInBytes, other._orientation, other._error);
    }

    public long getSsrc()
    {
        return _ssrc;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public int getSizeInBytes()
    {
        return _sizeInBytes;
    }

    public int getOrientation()
    {
        return _orientation;
    }

    public int getError()
    {
        return _error;
    }
}
