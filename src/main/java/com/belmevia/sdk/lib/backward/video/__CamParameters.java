/*
 * Reads the supported preview frame rates and preview sizes of a Camera.Parameters object, through
 * methods resolved by reflection when the class loads. Each getter returns the platform's list, or
 * null when the method is absent or the call fails. The list casts are unchecked, so element types
 * are checked only when callers read elements.
 */
package com.belmevia.sdk.lib.backward.video;

import android.hardware.Camera;

import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;
import java.util.List;

public class __CamParameters extends BackwardCompatibleClass {

    private static Method __getSupportedPreviewFrameRates = null;
    private static Method __getSupportedPreviewSizes = null;

    static{
        __getSupportedPreviewFrameRates = initMethod(Camera.Parameters.class, "getSupportedPreviewFrameRates");
        __getSupportedPreviewSizes = initMethod(Camera.Parameters.class, "getSupportedPreviewSizes");
    }

    public static List<Integer> getSupportedPreviewFrameRates(Camera.Parameters parameters) {
        List<Integer> list = null;
        try {
            // A null __getSupportedPreviewFrameRates makes invokeMethod log and return null, so
            // list stays null.
            list = (List<Integer>)invokeMethod(__getSupportedPreviewFrameRates, parameters);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters parameters) {
        List<Camera.Size> list = null;
        try {
            list = (List<Camera.Size>)invokeMethod(__getSupportedPreviewSizes, parameters);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
