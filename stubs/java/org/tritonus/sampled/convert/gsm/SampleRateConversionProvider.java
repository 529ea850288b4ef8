// Stand-in for the Tritonus sample-rate converter (vendor port): turns 16-bit PCM into the target
// PCM format, mixing channels down and resampling by linear interpolation.
package org.tritonus.sampled.convert.gsm;

import java.io.IOException;
import java.io.InputStream;

import javaport.sound.sampled.AudioFormat;
import javaport.sound.sampled.AudioInputStream;

public class SampleRateConversionProvider
{
    public AudioInputStream getAudioInputStream(AudioFormat target, AudioInputStream source)
    {
        AudioFormat src = source.getFormat();
        if (src.getSampleRate() == target.getSampleRate() && src.getChannels() == target.getChannels()
                && src.getSampleSizeInBits() == target.getSampleSizeInBits() && src.isBigEndian() == target.isBigEndian()) {
            return source;
        }
        if (src.getSampleSizeInBits() != 16 || target.getSampleSizeInBits() != 16
                || src.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
            throw new IllegalArgumentException("conversion not supported: " + src + " -> " + target);
        }
        return new AudioInputStream(new Converter(source, target), target, AudioInputStream.NOT_SPECIFIED);
    }

    private static class Converter extends InputStream
    {
        private final AudioInputStream _in;
        private final AudioFormat _src;
        private final AudioFormat _dst;
        private final double _step;
        private final byte[] _frame;
        private double _pos;          // position in source frames of the next output sample
        private long _loaded = -1;    // index of the source frame held in _cur
        private int _cur;
        private int _next;
        private boolean _eof;
        private int _pending = -1;    // second byte of the current output sample

        Converter(AudioInputStream in, AudioFormat dst)
        {
            _in = in;
            _src = in.getFormat();
            _dst = dst;
            _step = _src.getSampleRate() / dst.getSampleRate();
            _frame = new byte[_src.getFrameSize()];
        }

        private Integer readFrame() throws IOException
        {
            int got = 0;
            while (got < _frame.length) {
                int n = _in.read(_frame, got, _frame.length - got);
                if (n < 0) {
                    return null;
                }
                got += n;
            }
            int sum = 0;
            for (int c = 0; c < _src.getChannels(); c++) {
                int lo = _src.isBigEndian() ? _frame[2 * c + 1] : _frame[2 * c];
                int hi = _src.isBigEndian() ? _frame[2 * c] : _frame[2 * c + 1];
                sum += (short) ((lo & 0xff) | (hi << 8));
            }
            return sum / _src.getChannels();
        }

        /** Loads source frame index into _cur (and the one after it into _next); false past the end. */
        private boolean advanceTo(long index) throws IOException
        {
            if (_loaded < 0) {
                Integer first = readFrame();
                if (first == null) {
                    return false;
                }
                _cur = first;
                loadNext();
                _loaded = 0;
            }
            while (_loaded < index) {
                if (_eof) {
                    return false;
                }
                _cur = _next;
                _loaded++;
                loadNext();
            }
            return true;
        }

        private void loadNext() throws IOException
        {
            Integer n = readFrame();
            if (n == null) {
                _eof = true;
                _next = _cur;
            }
            else {
                _next = n;
            }
        }

        @Override
        public int read() throws IOException
        {
            if (_pending >= 0) {
                int b = _pending;
                _pending = -1;
                return b;
            }
            long index = (long) _pos;
            if (!advanceTo(index)) {
                return -1;
            }
            double frac = _pos - index;
            int sample = (int) Math.round(_cur + (_next - _cur) * frac);
            _pos += _step;
            int lo = sample & 0xff;
            int hi = (sample >> 8) & 0xff;
            if (_dst.isBigEndian()) {
                _pending = lo;
                return hi;
            }
            _pending = hi;
            return lo;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            int n = 0;
            while (n < len) {
                int v = read();
                if (v < 0) {
                    return n == 0 ? -1 : n;
                }
                b[off + n++] = (byte) v;
            }
            return n;
        }

        @Override
        public int available() throws IOException
        {
            return _in.available() > 0 || _pending >= 0 ? 1 : 0;
        }

        @Override
        public void close() throws IOException
        {
            _in.close();
        }
    }
}
