// Stand-in for the maker's video library: one incoming video stream of a call (by SSRC) with its
// decoder context. Frames would come from the native RTP layer, which is absent here, so a reader
// only waits until the stream is disposed and then gets null.
package com.belmevia.lib.video;

import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;

public class VStream
{
    public class FrameReader
    {
        /** Blocks until the next frame arrives; null once the stream is disposed. */
        public VP8Frame readFrame() throws InterruptedException
        {
            synchronized (VStream.this) {
                while (!_disposed) {
                    VStream.this.wait();
                }
            }
            return null;
        }
    }

    private final Long _ssrc;
    private final NativeVideoContext _videoContext;
    private final FrameReader _reader = new FrameReader();
    private boolean _disposed;

    public VStream(long ssrc, NativeVideoContext videoContext)
    {
        _ssrc = ssrc;
        _videoContext = videoContext;
    }

    public Long getSsrc()
    {
        return _ssrc;
    }

    public NativeVideoContext getVideoContext()
    {
        return _videoContext;
    }

    public FrameReader getVideoStream()
    {
        return _reader;
    }

    public synchronized void dispose()
    {
        _disposed = true;
        notifyAll();
    }
}
