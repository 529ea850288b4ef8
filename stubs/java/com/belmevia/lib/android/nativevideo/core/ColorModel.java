// Stand-in for the maker's native video library: the pixel layouts a frame can carry.
package com.belmevia.lib.android.nativevideo.core;

public enum ColorModel
{
    None(0),
    YV12(1);

    private final int _value;

    ColorModel(int value)
    {
        _value = value;
    }

    public int value()
    {
        return _value;
    }
}
