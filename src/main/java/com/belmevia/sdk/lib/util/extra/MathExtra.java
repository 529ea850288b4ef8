/*
 * Small integer and range helpers for sizing and bounding values.
 */
package com.belmevia.sdk.lib.util.extra;

public class MathExtra {
	
	public static boolean isPowerOfTwo(int x){
	    // x & (x - 1) clears the lowest set bit, so the result is zero only when one bit is set: 8
	    // & 7 is 0, but 6 & 5 is 4.
	    return x != 0 && (x & (x - 1)) == 0;
	}
	
	
	public static long getNextPowerOfTwo(long x){
        if(x<2){
            return 1;
        }
        else{
            long p = 1;
            // Doubles from 1 until reaching x. For 5 it goes 1, 2, 4, 8 and returns 8; an exact
            // power returns itself.
            while(p<x)
                p<<=1;
            
            return p;
        }
    }
	
	   
    public static int  clamp(int x, int min, int max){
        return (x < min) ? min : (x > max) ? max : x;
    }
    
    public static float  clamp(float x, float min, float max){
        return (x < min) ? min : (x > max) ? max : x;
    }

}
