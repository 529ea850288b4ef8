/*
 * Exposes the API level parsed from Build.VERSION.SDK and whether the primary CPU ABI is
 * armeabi-v7a.
 */
package com.belmevia.sdk.lib.audio.callbackinterface;

import android.os.Build;

public class Properties {
	
    public final static int version = Integer.parseInt(Build.VERSION.SDK);
    /**
     * The && stops the ABI check from being called below API level 4.
     */
    public final static boolean hasArmeabiV7a = version >= 4 && VersionedAbiCheck.hasV7a();

    private static class VersionedAbiCheck {
        private static boolean hasV7a() {
            // note: Build.CPU_ABI isn't defined before API level 4
            return "armeabi-v7a".equals(Build.CPU_ABI);
        }
    }

}
