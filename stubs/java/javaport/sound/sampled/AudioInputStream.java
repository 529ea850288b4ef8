// Stand-in for javaport.sound.sampled (a port of javax.sound.sampled): a stream of sound data in a
// known format, at most frameLength frames long, read in whole frames.
package javaport.sound.sampled;

import java.io.IOException;
import java.io.InputStream;

public class AudioInputStream extends InputStream
{
    public static final long NOT_SPECIFIED = -1;

    protected final AudioFormat format;
    protected final InputStream stream;
    protected final long frameLength;
    protected final int frameSize;
    protected long framePos;

    public AudioInputStream(InputStream stream, AudioFormat format, long frameLength)
    {
        this.stream = stream;
        this.format = format;
        this.frameLength = frameLength;
        this.frameSize = Math.max(1, format.getFrameSize());
    }

    public AudioFormat getFormat()
    {
        return format;
    }

    @Override
    public int read() throws IOException
    {
        if (frameSize != 1) {
            throw new IOException("cannot read a single byte if the frame size is not 1");
        }
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    /** Reads whole frames; -1 at the end of the stream or after frameLength frames. */
    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        len -= len % frameSize;
        if (frameLength != NOT_SPECIFIED) {
            long left = (frameLength - framePos) * frameSize;
            if (left <= 0) {
                return -1;
            }
            len = (int) Math.min(len, left);
        }
        if (len == 0) {
            return 0;
        }
        int total = 0;
        while (total < len) {
            int n = stream.read(b, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
            if (total % frameSize == 0 && stream.available() == 0) {
                break;
            }
        }
        total -= total % frameSize;
        if (total == 0) {
            return -1;
        }
        framePos += total / frameSize;
        return total;
    }

    @Override
    public int available() throws IOException
    {
        int available = stream.available();
        if (frameLength != NOT_SPECIFIED) {
            available = (int) Math.min(available, (frameLength - framePos) * frameSize);
        }
        return Math.max(0, available - available % frameSize);
    }

    @Override
    public void close() throws IOException
    {
        stream.close();
    }
}
