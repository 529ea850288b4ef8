// Stand-in for the client core's audio encoders: GSM 06.10 (RTP payload type 3). No GSM codec here,
// so each 20 ms is sent as a 33-byte frame of zeros.
package com.telnevex.sip.audio.encoder;

public class GSMEncoder extends AudioEncoder
{
    private static final int FRAME_BYTES = 33;

    @Override
    protected byte[] encode(short[] samples)
    {
        return new byte[FRAME_BYTES];
    }
}
