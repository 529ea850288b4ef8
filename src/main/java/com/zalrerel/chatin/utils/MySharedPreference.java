package com.zalrerel.chatin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreference {
    static SharedPreferences preference;
    public static String KEY_USERID = "user_id", KEY_ISLOGGEDIN = "is_logged_in",KEY_FIRSTTME="first_time",KEY_CHAT_BG="chat_bg";
    public static SharedPreferences getMyPreference(Context context)
    {
        // Falls back to the default SharedPreferences for this context while preference is null.
        return (preference==null) ? PreferenceManager.getDefaultSharedPreferences(context) : preference;
    }

    public static SharedPreferences.Editor getMyPreferenceEditor(Context context)
    {
        // Each call returns a new editor; changes persist only after apply or commit.
        return (preference==null) ? PreferenceManager.getDefaultSharedPreferences(context).edit() : preference.edit();
    }
}
