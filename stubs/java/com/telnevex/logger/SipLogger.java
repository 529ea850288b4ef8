// Stand-in for the client core's SIP logger: writes to android.util.Log under the tag "SipLogger";
// debug output only while enabled, errors always.
package com.telnevex.logger;

import android.util.Log;

public class SipLogger
{
    private static final String TAG = "SipLogger";
    private static volatile boolean _debug = true;

    public static void enableDebug(boolean enabled)
    {
        _debug = enabled;
    }

    public static void debug(String msg)
    {
        if (_debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg, Object... args)
    {
        if (_debug) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void error(String msg)
    {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t)
    {
        Log.e(TAG, String.valueOf(msg), t);
    }

    private static String format(String msg, Object[] args)
    {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        }
        catch (java.util.IllegalFormatException e) {
            return msg;
        }
    }
}
