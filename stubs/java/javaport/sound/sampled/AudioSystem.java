// Stand-in for javaport.sound.sampled (a port of javax.sound.sampled): opens a WAVE (RIFF) sound
// file as an AudioInputStream positioned at its data.
package javaport.sound.sampled;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioSystem
{
    private static final int WAVE_FORMAT_PCM = 1;
    private static final int WAVE_FORMAT_ALAW = 6;
    private static final int WAVE_FORMAT_MULAW = 7;

    public static AudioInputStream getAudioInputStream(InputStream in) throws IOException
    {
        DataInputStream data = new DataInputStream(in);
        if (readTag(data) != 0x52494646 /* RIFF */) {
            throw new IOException("not a RIFF/WAVE stream");
        }
        readIntLE(data);
        if (readTag(data) != 0x57415645 /* WAVE */) {
            throw new IOException("not a RIFF/WAVE stream");
        }
        AudioFormat format = null;
        while (true) {
            int tag = readTag(data);
            long size = readIntLE(data) & 0xffffffffL;
            if (tag == 0x666d7420 /* "fmt " */) {
                int formatTag = readShortLE(data);
                int channels = readShortLE(data);
                int sampleRate = readIntLE(data);
                readIntLE(data); // byte rate
                int blockAlign = readShortLE(data);
                int bits = readShortLE(data);
                skipFully(data, size - 16 + (size & 1));
                AudioFormat.Encoding encoding = formatTag == WAVE_FORMAT_PCM ? AudioFormat.Encoding.PCM_SIGNED
                        : formatTag == WAVE_FORMAT_ALAW ? AudioFormat.Encoding.ALAW
                        : formatTag == WAVE_FORMAT_MULAW ? AudioFormat.Encoding.ULAW : null;
                if (encoding == null) {
                    throw new IOException("unsupported WAVE format tag " + formatTag);
                }
                format = new AudioFormat(encoding, sampleRate, bits, channels, blockAlign, sampleRate, false);
            }
            else if (tag == 0x64617461 /* data */) {
                if (format == null) {
                    throw new IOException("WAVE data chunk before fmt chunk");
                }
                return new AudioInputStream(in, format, size / format.getFrameSize());
            }
            else {
                skipFully(data, size + (size & 1));
            }
        }
    }

    private static int readTag(DataInputStream in) throws IOException
    {
        return in.readInt();
    }

    private static int readIntLE(DataInputStream in) throws IOException
    {
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShortLE(DataInputStream in) throws IOException
    {
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    private static void skipFully(DataInputStream in, long n) throws IOException
    {
        while (n > 0) {
            int skipped = in.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
            if (skipped <= 0) {
                throw new IOException("unexpected end of WAVE stream");
            }
            n -= skipped;
        }
    }
}
