/*
 * Returns a Display's current rotation through a reflectively resolved getRotation(); a missing
 * method or a failed call yields 0, the same value as Surface.ROTATION_0.
 */
package com.belmevia.sdk.lib.backward.video;

import android.view.Display;

import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __Display extends BackwardCompatibleClass {

    private static Method __getRotation = null;

    static {
        __getRotation = initMethod(Display.class, "getRotation");
    }

    public static int getRotation(Display display) {
        return invokeMethodInt(__getRotation, display);
    }
}
