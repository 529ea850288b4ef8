// Stand-in for the maker's native echo-cancellation library: no native code here, so nothing is
// cancelled and the measured echo delay is always 0.
package com.belmevia.enhance;

public class EchoCancellation
{
    private static final EchoCancellation __instance = new EchoCancellation();

    public static EchoCancellation instance()
    {
        return __instance;
    }

    public void init(int frameSizeInSamples, int tailLengthMs)
    {
    }

    public void initEchoDelay(int sizeInSamples)
    {
    }

    public int getEchoDelay(short[] record, short[] play)
    {
        return 0;
    }
}
