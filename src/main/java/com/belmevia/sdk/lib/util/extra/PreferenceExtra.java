/*
 * Holds the codec lists offered for calls and wraps per-account SharedPreferences. The lists are
 * fixed once, when the class loads, from a string resource flag that adds G729b to both audio
 * lists; getAudioCodecs then picks the list with or without Opus on each call. All read and write
 * helpers call getSharedPreferences with no id. They therefore act on the file named after the
 * account email current at that moment, and values stored under one email are not seen after it
 * changes.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class PreferenceExtra {

    private static CodecType[] __audioCodecs;
    private static CodecType[] __audioCodecsNoOpus;
    private static CodecType[] __videoCodecs;
    private static CodecType[] __testCallCodecs;

    static {
        // Runs at class load and needs the SDK context by then. If the resource read fails, the
        // flag stays false and the G729b-free lists are used.
        boolean isG792Support = false;
        try{
            final String resString = C2CallSdk.context().getString(R.string.sc_g729_support);
            // Only the exact text "true" enables support; any other value, including different
            // casing, leaves it off.
            isG792Support =  "true".equals(resString);
        }catch (Exception e){
            e.printStackTrace();
        }

        __videoCodecs = new CodecType[]{
                CodecType.Opus,
                CodecType.TelephoneEvent
        };

        // The test call and video lists are the same in both branches; only the audio lists
        // differ, by G729b.
        if(isG792Support){
            __testCallCodecs = new CodecType[]{
                    CodecType.Speex
            };
            __audioCodecs = new CodecType[]{
                    CodecType.Opus,
                    CodecType.GSM610,
                    CodecType.G729b,
                    CodecType.ULaw,
                    CodecType.ALaw,
                    CodecType.TelephoneEvent
            };
            // The full list minus Opus, with the remaining order kept.
            __audioCodecsNoOpus = new CodecType[]{
                    CodecType.GSM610,
                    CodecType.G729b,
                    CodecType.ULaw,
                    CodecType.ALaw,
                    CodecType.TelephoneEvent
            };
        }
        else{
            __testCallCodecs = new CodecType[]{
                    CodecType.Speex
            };
            __audioCodecs = new CodecType[]{
                    CodecType.Opus,
                    CodecType.GSM610,
                    CodecType.ULaw,
                    CodecType.ALaw,
                    CodecType.TelephoneEvent
            };
            __audioCodecsNoOpus = new CodecType[]{
                    CodecType.GSM610,
                    CodecType.ULaw,
                    CodecType.ALaw,
                    CodecType.TelephoneEvent
            };
        }


    }

    public static boolean isOpusEnabled(){
        // The stored setting defaults to true when absent. Opus also needs an ARMv7 CPU with more
        // than one core, so the setting cannot force it on weaker devices.
        final boolean enableBySetting = PreferenceExtra.getBoolean(C2CallSdk.instance().getContext(), C2CallSdk.instance().getContext().getString(R.string.key_opus), true);
        return enableBySetting && NativeCpuFeatures.instance().safeIsARMv7() && NativeCpuFeatures.instance().safeGetCpuCount() > 1;
    }

    public static  CodecType[] getTestCallCodecs(){
        // The arrays are returned as they are and shared between callers, so writing into one
        // changes what later callers see.
        return  __testCallCodecs;
    }
    public static CodecType[] getVideoCodecs(){
        return __videoCodecs;
    }
    public static CodecType[] getAudioCodecs() {
        // Re-evaluated on every call, so a changed Opus setting takes effect on the next request.
        return isOpusEnabled() ? __audioCodecs : __audioCodecsNoOpus;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, null);
    }

    public static SharedPreferences getSharedPreferences(Context context, String id) {
        String name = getPreferenceName(id);
        Ln.d("fc_tmp", "PreferenceExtra.getSharedPreferences() - name: %s", name);
        SharedPreferences settings = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return settings;
    }

    public static String getPreferenceName() {
        return getPreferenceName(null);

    }

    public static String getPreferenceName(String id) {
        // A null id means the current account email from the mediator; an id of "x" gives the
        // prefix followed by "x".
        String res = "friendcaller_settings_"
                + (id == null ? C2CallServiceMediator.instance().getEmail() : id);
        return res;
    }

    public static String getString(Context context, int idRes, String defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        // The resource id is turned into its string first, so keys stored through the String
        // overloads are found too.
        String key = context.getString(idRes);
        return sp.getString(key, defValue);
    }

    public static String getString(Context context, String idRes,
                                   String defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(idRes, defValue);
    }

    public static boolean setString(Context context, int idRes, String value) {
        String key = context.getString(idRes);
        // Delegates to the String overload, which repeats the null-key check.
        return key != null ? setString(context, key, value) : false;
    }

    public static boolean setString(Context context, String key, String value) {
        boolean result = false;
        if (key == null) {
            result = false;
        } else {
            SharedPreferences sp = getSharedPreferences(context);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, value);
            // commit writes synchronously and returns whether the write reached storage; the other
            // setters do the same.
            result = edit.commit();
        }

        return result;
    }

    public static boolean setInt(Context context, String key, int value) {
        boolean result = false;
        if (key == null) {
            result = false;
        } else {
            SharedPreferences sp = getSharedPreferences(context);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(key, value);
            result = edit.commit();
        }

        return result;
    }

    public static boolean setBoolean(Context context, String key, boolean value) {
        boolean result = false;
        if (key == null) {
            result = false;
        } else {
            SharedPreferences sp = getSharedPreferences(context);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(key, value);
            result = edit.commit();
        }

        return result;
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(key, defValue);
    }

    public static boolean clear(Context context) {
        return clear(context, true);
    }

    public static boolean clear(Context context, boolean commit) {

        // With commit false nothing is written and true is returned.
        return commit ? getSharedPreferences(context).edit().clear().commit() : true;

    }

    public static boolean remove(Context context, String key) {
        return remove(context, key, true);
    }

    public static boolean remove(Context context, String key, boolean commit) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        // With commit false neither commit nor apply is called, and true is returned.
        return commit ? edit.commit() : true;
    }
}
