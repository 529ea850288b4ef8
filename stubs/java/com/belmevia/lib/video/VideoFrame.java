// Stand-in for the maker's video library: one encoded video frame whose bytes live in a pooled buffer.
package com.belmevia.lib.video;

public abstract class VideoFrame
{
    protected byte[] _data;
    protected int _length;

    protected VideoFrame(byte[] data, int length)
    {
        _data = data;
        _length = length;
    }

    public int getFrameLength()
    {
        return _length;
    }

    /** Copies the frame's bytes to the start of target. */
    public void copyFrame(byte[] target)
    {
        if (_data != null) {
            System.arraycopy(_data, 0, target, 0, _length);
        }
    }

    /** Gives the frame's buffer back to its pool; the frame is empty afterwards. */
    public abstract void release();
}
