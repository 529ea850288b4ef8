/*
 * Asks an AudioManager whether a wired headset is plugged in, by calling isWiredHeadsetOn
 * reflectively; when that method is absent or the call fails, the answer is false.
 */
package com.belmevia.sdk.lib.backward.audio;

import android.media.AudioManager;

import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __AudioManager extends BackwardCompatibleClass {
    private static Method __isWiredHeadsetOn = null;

    static {
        __isWiredHeadsetOn = initMethod(AudioManager.class, "isWiredHeadsetOn");
    }

    public static boolean isWiredHeadsetOn(AudioManager am) {
        return invokeMethodBoolean(__isWiredHeadsetOn, am);
    }
}
