// Stand-in for the maker's native video library: the kind of an encoded video frame.
package com.belmevia.lib.android.nativevideo.core;

public enum FrameType
{
    KeyFrame,
    DeltaFrame
}
