/*
 * Derives media tuning choices (thread counts, frame rate, resolutions, audio processing modes)
 * from a stored core count and from CPU and device checks. The count starts at 1 and changes only
 * through setCores, so every answer takes its single-core branch until that is called.
 */
package com.belmevia.sdk.lib.util.extra;

import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class PerformanceExtra {

    private static int __availableProcessors = 1;

    public static boolean isDualCore(){
        return __availableProcessors >= 2;
    }

    public static boolean isQuiadCore(){
        return __availableProcessors >= 4;
    }

    public static int getCores(){
        return __availableProcessors;
    }

    public static void setCores(int cores){
        __availableProcessors = cores;
    }

    public static int getVideoEncodingThreads(){
        // Encoding gets two threads from two cores upward. Decoding below gets a second thread
        // only from four cores.
        return (__availableProcessors > 1 ? 2 : 1);
    }

    public static int getVideoDecodingThreads(){
        return (__availableProcessors > 3 ? 2 : 1);
    }

    public static boolean forceLowComplexityAudio(){
        return (__availableProcessors < 2 ? true : false);
    }

    public static boolean useHighAggressionAec(){
        return true;
    }

    public static int getPreferredGroupCallResolutionInPixels(){
        return (isDualCore() ? 38400 : 25344);
    }

    public static int getMaxVideoFrameRate(){
        return (isDualCore() ? 20 : 8);
    }

    public static SCResolution getMaxReceiveVideoRes(){
        // One specific manufacturer and model pair is capped at the smallest size before any other
        // check.
        if("samsung".equals(DeviceExtra.getManufacturer()) && "Galaxy Nexus".equals(DeviceExtra.getModel())){
            return new SCResolution(320, 240);
        }
        else{
            // Extra-large screens skip the ARMv7 check. Other devices without ARMv7 get the low
            // size even when dual-core.
            if(DeviceExtra.isXlargeScreen(C2CallSdk.instance().getContext())){
                return (isDualCore() ? new SCResolution(640, 480) : new SCResolution(240, 160));
            }
            else{
                if(!NativeCpuFeatures.instance().safeIsARMv7()){
                    return new SCResolution(240, 160);
                }
                else{
                    return isDualCore() ? new SCResolution(480, 400) : new SCResolution(240, 160);
                }
            }
        }
    }

    public static String getMaxReceiveVideoResString(){
        SCResolution res = getMaxReceiveVideoRes();
        // Formats as width, "x", height, so 320 and 240 become "320x240".
        return res.width + "x" + res.height;
    }


    public static int getAecType() {
        // The result is 0 only with two or more cores and NEON; anything else gives 1.
        return isDualCore() && NativeCpuFeatures.instance().safeIsNEON() ? 0 : 1;
    }
    
}
