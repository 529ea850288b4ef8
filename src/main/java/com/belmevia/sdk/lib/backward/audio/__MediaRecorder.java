/*
 * Sets a MediaRecorder's audio sampling rate through a reflectively found
 * setAudioSamplingRate(int); when that method is absent, the call only logs and the recorder is
 * left unchanged.
 */
package com.belmevia.sdk.lib.backward.audio;

import android.media.MediaRecorder;

import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __MediaRecorder extends BackwardCompatibleClass {
    private static Method __setAudioSamplingRate = null;

    static {
        __setAudioSamplingRate = initMethod(MediaRecorder.class, "setAudioSamplingRate", int.class);
    }

    public static void setAudioSamplingRate(MediaRecorder recorder, int samplingRate) {
        // samplingRate is autoboxed into the varargs array and unboxed again by Method.invoke.
        invokeMethod(__setAudioSamplingRate, recorder, samplingRate);
    }
}
