// Stand-in for the maker's native RTP library (JNI): never loaded, so the Java RTP path is used.
package com.belmevia.lib.android.nativertp.jni;

public class RtpJNI
{
    public static boolean isLoaded()
    {
        return false;
    }
}
