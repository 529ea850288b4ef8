// Stand-in for Flurry's analytics API: sessions, events and errors are accepted and dropped; nothing
// is sent anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent
{
    public static void setLogEnabled(boolean enabled)
    {
    }

    public static void setLogEvents(boolean enabled)
    {
    }

    public static void setLogLevel(int level)
    {
    }

    public static void onStartSession(Context context, String apiKey)
    {
    }

    public static void onEndSession(Context context)
    {
    }

    public static void onEvent(String event)
    {
    }

    public static void onEvent(String event, Map<String, String> params)
    {
    }

    public static void onError(String errorId, String message, String errorClass)
    {
    }
}
