// Stand-in for the maker's native audio engine (JNI): the library is never loaded, so callers
// take the Java AudioRecord/AudioTrack path; the calls themselves do nothing.
package com.belmevia.lib.android.jni;

public class AudioJNI
{
    private static final AudioJNI __instance = new AudioJNI();

    public static boolean isLoaded()
    {
        return false;
    }

    public static AudioJNI instance()
    {
        return __instance;
    }

    public void enableAudioRecording(int enable)
    {
    }

    public void start(long id, boolean arg1, boolean arg2)
    {
    }

    public void stop(long id)
    {
    }

    public int readShorts(short[] data, int length)
    {
        java.util.Arrays.fill(data, 0, Math.min(length, data.length), (short) 0);
        return 0;
    }

    public int writeShorts(short[] data, int length)
    {
        return 0;
    }

    public void setHighAggressionAec(boolean value)
    {
    }

    public void setAecType(int type)
    {
    }

    public int getAecQuality()
    {
        return 0;
    }
}
