/*
 * Wraps several android.hardware.Camera methods called through reflection: display orientation,
 * preview callback buffers and the camera count. The nested PreviewCallback interface must load
 * first because it is a parameter type of setPreviewCallbackWithBuffer. If it fails to load, the
 * three instance-method lookups are skipped and those calls only log. The camera count is resolved
 * independently of that check.
 */
package com.belmevia.sdk.lib.backward.video;

import android.hardware.Camera;

import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __Camera extends BackwardCompatibleClass {

    private static Class __PreviewCallback = null;

    private static Method __setDisplayOrientation = null;
    private static Method __addCallbackBuffer = null;
    private static Method __setPreviewCallbackWithBuffer = null;
    private static Method __getNumberOfCameras = null;

    static{
        try {
            __PreviewCallback = Class.forName("android.hardware.Camera$PreviewCallback");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(__PreviewCallback != null) {
            __setDisplayOrientation = initMethod(Camera.class, "setDisplayOrientation", int.class);
            __addCallbackBuffer = initMethod(Camera.class, "addCallbackBuffer", byte[].class);
            __setPreviewCallbackWithBuffer = initMethod(Camera.class, "setPreviewCallbackWithBuffer", __PreviewCallback);
        }

        try {
            // Resolved even when PreviewCallback failed to load.
            __getNumberOfCameras = initMethod(Camera.class, "getNumberOfCameras");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static int getNumberOfCameras() {
        // getNumberOfCameras is static, hence the null receiver; a missing method or a failed call
        // gives 0.
        return __getNumberOfCameras != null
                ? invokeMethodInt(__getNumberOfCameras, null)
                : 0;
    }

    public static void setDisplayOrientation(Camera camera, int degrees) {
        invokeMethod(__setDisplayOrientation, camera, degrees);
    }

    public static void addCallbackBuffer(Camera camera, byte[] callbackBuffer) {
        invokeMethod(__addCallbackBuffer, camera, callbackBuffer);
    }

    /**
     * cb is typed Object because PreviewCallback is reached reflectively; an argument that does
     * not implement it makes invoke throw IllegalArgumentException, which is caught and printed.
     */
    public static void setPreviewCallbackWithBuffer(Camera camera, Object cb) {
        invokeMethod(__setPreviewCallbackWithBuffer, camera, cb);
    }
}
