// Stand-in for the maker's native video library: never loaded, so video calls are reported unavailable.
package com.belmevia.lib.android.nativevideo;

public class NativeVideo
{
    private static final NativeVideo __instance = new NativeVideo();

    public static NativeVideo instance()
    {
        return __instance;
    }

    public boolean isSuccessfullyLoaded()
    {
        return false;
    }
}
