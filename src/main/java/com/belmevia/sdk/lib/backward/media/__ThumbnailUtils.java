/*
 * Creates a video thumbnail through android.media.ThumbnailUtils.createVideoThumbnail(String,
 * int), resolved by reflection when the class loads. If the class or method is missing, or the
 * call fails, createVideoThumbnail returns null, so callers must check the Bitmap before using it.
 */
package com.belmevia.sdk.lib.backward.media;

import android.graphics.Bitmap;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __ThumbnailUtils extends BackwardCompatibleClass {
    private static Class __thumbnailUtilsClass = null;
    private static Method __createVideoThumbnail = null;

    static {
        try {
            __thumbnailUtilsClass = Class.forName("android.media.ThumbnailUtils");
        } catch (Exception e) {
            Ln.e("fc_error", "* * * Class __profileClass not found");
        }

        if(__thumbnailUtilsClass != null) {
            __createVideoThumbnail = initMethod(__thumbnailUtilsClass, "createVideoThumbnail", String.class, int.class);
        }
    }

    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = null;
        try {
            // The target is a static method, so the receiver is null; filePath and kind are passed
            // through unchanged.
            bitmap = (Bitmap) invokeMethod(__createVideoThumbnail, null, filePath, kind);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
