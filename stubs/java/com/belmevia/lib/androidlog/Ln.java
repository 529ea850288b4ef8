// Stand-in for the maker's Android logging library: tagged log calls written to android.util.Log,
// with String.format applied to the message when arguments are given.
package com.belmevia.lib.androidlog;

import android.util.Log;

public class Ln
{
    private static final String TAG = "Ln";
    private static volatile boolean _enabled = true;

    public static void enableLogging(boolean enabled)
    {
        _enabled = enabled;
    }

    public static void d(String tag, String msg, Object... args)
    {
        if (_enabled) {
            Log.d(tag, format(msg, args));
        }
    }

    /** Logs the parts, each turned into a string, one after the other. */
    public static void d(String tag, Object... parts)
    {
        if (_enabled) {
            StringBuilder sb = new StringBuilder();
            for (Object part : parts) {
                sb.append(part);
            }
            Log.d(tag, sb.toString());
        }
    }

    public static void i(String tag, String msg, Object... args)
    {
        if (_enabled) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void x(String tag, String msg, Object... args)
    {
        if (_enabled) {
            Log.v(tag, format(msg, args));
        }
    }

    public static void w(String tag, String msg, Object... args)
    {
        Log.w(tag, format(msg, args));
    }

    /** A warning without a tag: the first argument is the message (format). */
    public static void w(String msg, Object... args)
    {
        Log.w(TAG, format(msg, args));
    }

    /** A warning without a tag, with the exception's stack trace. */
    public static void w(String msg, Throwable t)
    {
        Log.w(TAG, msg, t);
    }

    public static void e(String tag, String msg, Object... args)
    {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, Throwable t, String msg, Object... args)
    {
        Log.e(tag, format(msg, args), t);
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
            // a message whose placeholders don't match its arguments is still logged, unformatted
            return msg;
        }
    }
}
