// Stand-in for the maker's native RTP library: receives the events a native RTP context raises.
package com.belmevia.lib.android.nativertp.core;

public interface INativeRtpEventListener
{
    long getContextId();

    void onNativeEvent(int event, int data);

    void onNativeEvent(int event, String data);

    void onNativeEvent(int event, Object data);
}
