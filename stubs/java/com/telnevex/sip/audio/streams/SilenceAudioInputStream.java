// Stand-in for the client core's audio streams: an endless stream of silence in 8 kHz mono 16-bit PCM.
package com.telnevex.sip.audio.streams;

import com.telnevex.sip.audio.AudioUtil;

import java.io.InputStream;
import java.util.Arrays;

import javaport.sound.sampled.AudioInputStream;

public class SilenceAudioInputStream extends AudioInputStream
{
    private static class Zeros extends InputStream
    {
        @Override
        public int read()
        {
            return 0;
        }

        @Override
        public int read(byte[] b, int off, int len)
        {
            Arrays.fill(b, off, off + len, (byte) 0);
            return len;
        }

        @Override
        public int available()
        {
            return Integer.MAX_VALUE;
        }
    }

    public SilenceAudioInputStream()
    {
        super(new Zeros(), AudioUtil.getPCMFormat8000(), NOT_SPECIFIED);
    }
}
