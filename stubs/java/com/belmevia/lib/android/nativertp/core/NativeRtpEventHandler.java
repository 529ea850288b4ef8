// Stand-in for the maker's native RTP library: the registry that routes native events to the
// listener of the context they come from (by context id).
package com.belmevia.lib.android.nativertp.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class NativeRtpEventHandler
{
    private static final NativeRtpEventHandler __instance = new NativeRtpEventHandler();

    private final CopyOnWriteArrayList<INativeRtpEventListener> _listeners = new CopyOnWriteArrayList<INativeRtpEventListener>();

    public static NativeRtpEventHandler instance()
    {
        return __instance;
    }

    public void addListener(INativeRtpEventListener listener)
    {
        _listeners.addIfAbsent(listener);
    }

    public void removeListener(INativeRtpEventListener listener)
    {
        _listeners.remove(listener);
    }
}
