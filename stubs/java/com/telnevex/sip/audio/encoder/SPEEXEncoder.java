// Stand-in for the client core's audio encoders: narrowband Speex (RTP payload type 97) through the
// served org.xiph.speex encoder.
package com.telnevex.sip.audio.encoder;

import com.telnevex.rtpv2.RTPSession;

import org.xiph.speex.SpeexEncoder;

public class SPEEXEncoder extends AudioEncoder
{
    private static final int MODE_NARROWBAND = 0;
    private static final int QUALITY = 8;

    private final SpeexEncoder _encoder = new SpeexEncoder();

    /** The session is not consulted: the quality stays fixed. */
    public SPEEXEncoder(RTPSession session)
    {
        _encoder.init(MODE_NARROWBAND, QUALITY, 8000, 1);
    }

    @Override
    protected byte[] encode(short[] samples)
    {
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        _encoder.processData(pcm, 0, pcm.length);
        byte[] out = new byte[_encoder.getProcessedDataByteSize()];
        _encoder.getProcessedData(out, 0);
        return out;
    }
}
