// Stand-in for the maker's native Speex codec: narrowband Speex (8 kHz, mono, 160-sample frames)
// done in Java by the served org.xiph.speex library.
package com.belmevia.codecs;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.StreamCorruptedException;
import java.nio.ByteBuffer;

public class CodecSpeex
{
    private static final int MODE_NARROWBAND = 0;
    private static final int SAMPLE_RATE = 8000;
    private static final int DEFAULT_QUALITY = 8;

    private static final CodecSpeex __instance = new CodecSpeex();

    private final SpeexEncoder _encoder = new SpeexEncoder();
    private final SpeexDecoder _decoder = new SpeexDecoder();

    private CodecSpeex()
    {
        _encoder.init(MODE_NARROWBAND, DEFAULT_QUALITY, SAMPLE_RATE, 1);
        _decoder.init(MODE_NARROWBAND, SAMPLE_RATE, 1, true);
    }

    public static CodecSpeex instance()
    {
        return __instance;
    }

    public synchronized void setQuality(int quality)
    {
        _encoder.getEncoder().setQuality(quality);
    }

    /** Encodes one frame of 16-bit samples; returns the number of bytes written to output. */
    public synchronized int encode(short[] input, byte[] output)
    {
        byte[] pcm = new byte[input.length * 2];
        for (int i = 0; i < input.length; i++) {
            pcm[2 * i] = (byte) input[i];
            pcm[2 * i + 1] = (byte) (input[i] >> 8);
        }
        if (!_encoder.processData(pcm, 0, pcm.length)) {
            return -1;
        }
        int size = _encoder.getProcessedDataByteSize();
        if (size > output.length) {
            return -1;
        }
        return _encoder.getProcessedData(output, 0);
    }

    /** Decodes inlen bytes into 16-bit samples; returns the number of samples written to output. */
    public synchronized int decode(byte[] input, int inlen, short[] output)
    {
        try {
            _decoder.processData(input, 0, inlen);
        }
        catch (StreamCorruptedException e) {
            return -1;
        }
        byte[] pcm = new byte[_decoder.getProcessedDataByteSize()];
        int bytes = _decoder.getProcessedData(pcm, 0);
        int samples = Math.min(bytes / 2, output.length);
        for (int i = 0; i < samples; i++) {
            output[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        return samples;
    }

    /** As encode(), reading the samples from input's remaining bytes and appending the packet to output. */
    public int fastEncode(ByteBuffer input, ByteBuffer output)
    {
        short[] samples = new short[input.remaining() / 2];
        input.asShortBuffer().get(samples);
        byte[] packet = new byte[output.remaining()];
        int size = encode(samples, packet);
        if (size > 0) {
            output.put(packet, 0, size);
        }
        return size;
    }

    /** As decode(), reading size bytes from input and appending the samples to output. */
    public int fastDecode(ByteBuffer input, int size, ByteBuffer output)
    {
        byte[] packet = new byte[size];
        input.get(packet);
        short[] samples = new short[output.remaining() / 2];
        int count = decode(packet, size, samples);
        if (count > 0) {
            output.asShortBuffer().put(samples, 0, count);
            output.position(output.position() + count * 2);
        }
        return count;
    }
}
