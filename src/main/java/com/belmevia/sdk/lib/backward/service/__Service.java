/*
 * Moves a Service into or out of the foreground. It prefers startForeground(int, Notification) and
 * stopForeground(boolean), and falls back to setForeground(boolean) when those are absent. All
 * three methods are looked up once, when the class loads; lookup failures are silently ignored and
 * leave the field null. If neither variant exists, invokeMethod just logs the null method.
 */
package com.belmevia.sdk.lib.backward.service;

import android.app.Notification;
import android.app.Service;

import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Method;

public class __Service extends BackwardCompatibleClass {

    /**
     * These arrays are handed to getMethod and must match the declared parameter types exactly.
     */
    private static final Class<?>[] __setForegroundSignature = new Class[] {
        boolean.class};
    private static final Class<?>[] __startForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class<?>[] __stopForegroundSignature = new Class[] {
        boolean.class};

    private static Method __startForeground = null;
    private static Method __stopForeground = null;
    private static Method __setForeground = null;

    static {

        try {
            __startForeground = Service.class.getMethod("startForeground",
                __startForegroundSignature);
        } catch (Exception e) {
        }

        try {
            __stopForeground = Service.class.getMethod("stopForeground",
                __stopForegroundSignature);
        } catch (Exception e) {
        }

        try {
            __setForeground = Service.class.getMethod("setForeground",
                __setForegroundSignature);
        } catch (Exception e) {
        }
    }

    public static void startForeground(Service service, int id, Notification notification) {
        if(__startForeground != null) {
            invokeMethod(__startForeground, service, id, notification);
        }
        else {
            // The fallback marks the service as foreground without posting the notification; id
            // and notification are unused on this path.
            invokeMethod(__setForeground, service, true);
        }
    }

    public static void stopForeground(Service service, int id) {
        if(__stopForeground != null) {
            // stopForeground(true) also removes the foreground notification; id is not used by
            // either branch.
            invokeMethod(__stopForeground, service, true);
        }
        else {
            invokeMethod(__setForeground, service, false);
        }
    }
}
