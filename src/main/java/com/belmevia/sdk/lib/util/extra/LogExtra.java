/*
 * Splits a long message into 2048-character chunks logged in order; 5000 characters log as 0-2048,
 * 2048-4096 and 4096-5000.
 */
package com.belmevia.sdk.lib.util.extra;

import com.belmevia.lib.androidlog.Ln;

public class LogExtra {

    public static void logLargeMessage(String tag, String msg){
        for(int i = 0; i <= msg.length()/2048; i++){
            final int start = i*2048;
            int end = (i+1)*2048;
            if(end > msg.length())
                end = msg.length();

            Ln.d(tag, msg.substring(start, end));
        }
    }

}
