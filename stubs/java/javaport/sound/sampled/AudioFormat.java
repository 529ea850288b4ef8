// Stand-in for javaport.sound.sampled (a port of javax.sound.sampled): the layout of a sound stream
// (encoding, sample rate, sample size, channels, frame size/rate, byte order).
package javaport.sound.sampled;

public class AudioFormat
{
    public static class Encoding
    {
        public static final Encoding PCM_SIGNED = new Encoding("PCM_SIGNED");
        public static final Encoding ULAW = new Encoding("ULAW");
        public static final Encoding ALAW = new Encoding("ALAW");
        public static final Encoding GSM0610 = new Encoding("GSM0610");

        private final String _name;

        public Encoding(String name)
        {
            _name = name;
        }

        @Override
        public String toString()
        {
            return _name;
        }
    }

    private final Encoding _encoding;
    private final float _sampleRate;
    private final int _sampleSizeInBits;
    private final int _channels;
    private final int _frameSize;
    private final float _frameRate;
    private final boolean _bigEndian;

    public AudioFormat(Encoding encoding, float sampleRate, int sampleSizeInBits, int channels, int frameSize, float frameRate, boolean bigEndian)
    {
        _encoding = encoding;
        _sampleRate = sampleRate;
        _sampleSizeInBits = sampleSizeInBits;
        _channels = channels;
        _frameSize = frameSize;
        _frameRate = frameRate;
        _bigEndian = bigEndian;
    }

    /** Signed linear PCM. */
    public AudioFormat(float sampleRate, int sampleSizeInBits, int channels, boolean bigEndian)
    {
        this(Encoding.PCM_SIGNED, sampleRate, sampleSizeInBits, channels, (sampleSizeInBits + 7) / 8 * channels, sampleRate, bigEndian);
    }

    public Encoding getEncoding()
    {
        return _encoding;
    }

    public float getSampleRate()
    {
        return _sampleRate;
    }

    public int getSampleSizeInBits()
    {
        return _sampleSizeInBits;
    }

    public int getChannels()
    {
        return _channels;
    }

    public int getFrameSize()
    {
        return _frameSize;
    }

    public float getFrameRate()
    {
        return _frameRate;
    }

    public boolean isBigEndian()
    {
        return _bigEndian;
    }

    @Override
    public String toString()
    {
        return _encoding + " " + _sampleRate + " Hz, " + _sampleSizeInBits + " bit, " + _channels + " channel(s), "
                + _frameSize + " bytes/frame, " + (_bigEndian ? "big-endian" : "little-endian");
    }
}
