// Stand-in for the client core's audio encoders: reads 20 ms of 8 kHz mono 16-bit PCM from a source
// stream per call and returns it encoded as one RTP payload (null at the end of the source).
package com.telnevex.sip.audio.encoder;

import com.telnevex.sip.audio.AudioUtil;

import java.io.IOException;

import javaport.sound.sampled.AudioInputStream;

public abstract class AudioEncoder
{
    protected AudioInputStream sourceStream;

    public void setSourceStream(AudioInputStream stream)
    {
        sourceStream = stream;
    }

    public byte[] getEncodedPacket() throws IOException
    {
        byte[] pcm = new byte[AudioUtil.getPCMBufferSize(AudioUtil.getPCMFormat8000())];
        int total = 0;
        while (total < pcm.length) {
            int n = sourceStream.read(pcm, total, pcm.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        if (total == 0) {
            return null;
        }
        short[] samples = new short[total / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        return encode(samples);
    }

    protected abstract byte[] encode(short[] samples);
}
