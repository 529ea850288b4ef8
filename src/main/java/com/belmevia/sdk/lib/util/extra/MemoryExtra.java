/*
 * Frees pooled buffers by emptying the VP8 frame, video decoding and general byte array depots,
 * then requests a garbage collection. ensureFreeSpace performs no check and always reports
 * success.
 */
package com.belmevia.sdk.lib.util.extra;

import com.telnevex.util.ByteArrayDepot;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.sdk.pub.video.VideoDecodingBufferDepot;

public class MemoryExtra {
    private static Object _mutex = new Object();
    private static long __maxMem = Runtime.getRuntime().maxMemory();


    public static  boolean ensureFreeSpace(long needed){
        return true;
    }

    public static void clearDepots(){
        VP8Frame.getByteArrayDepot().clear();
        VideoDecodingBufferDepot.instance().clear();
        ByteArrayDepot.instance().clear();

        // Runs after the clears, so the just-released arrays are eligible when the collector is
        // asked to run.
        gc();
    }

    private static void gc()  {
        System.gc();
    }

}
