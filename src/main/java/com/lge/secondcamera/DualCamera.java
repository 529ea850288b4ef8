/*
 * Holds one eagerly created instance whose constructor loads a native library and records whether
 * that worked. open passes the id to native code before opening the default camera.
 */
package com.lge.secondcamera;

import android.hardware.Camera;

import com.belmevia.lib.androidlog.Ln;

public class DualCamera
{
    private native void setCamera(int camera_id);
    private DualCamera() {
        try {
            System.loadLibrary("dualcamera_library_jni");
            _isSuccessfullyLoaded = true;
            Ln.d("fc_tmp", "Library DualCamera successfully loaded!");
        } catch (Throwable t) {
            Ln.d("fc_tmp", "* * * Loading DualCamera library failed!");
            t.printStackTrace();
        }
    }

    /**
     * setCamera is native, so callers can check isSuccessfullyLoaded first; open returns whatever
     * Camera.open() yields once the id has gone to native code.
     */
    public Camera open(int id)
    {
        Camera camera = null;
        setCamera(id);
        camera = Camera.open();

        return camera;
    }

    private static DualCamera __instance = new DualCamera();
    public static DualCamera instance() { return __instance; };

    public boolean isSuccessfullyLoaded() { return _isSuccessfullyLoaded; };
    private boolean _isSuccessfullyLoaded = false;
}
