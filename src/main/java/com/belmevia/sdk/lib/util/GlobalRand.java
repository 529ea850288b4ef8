/*
 * Static wrappers around one shared java.util.Random created at class load, so every caller draws
 * from the same sequence.
 */
package com.belmevia.sdk.lib.util;

import java.util.Random;

public class GlobalRand {
	
	private static Random __instance = new Random();
	
	public Random instance() {
		return __instance;
	}
	
	/**
	 * maxLimit is exclusive and must be positive; otherwise Random throws
	 * IllegalArgumentException.
	 */
	public static int nextInt(int maxLimit) {
		return __instance.nextInt(maxLimit);
	}
	
	public static int nextInt() {
		return __instance.nextInt();
	}
	
	public static long nextLong() {
		return __instance.nextLong();
	}
	
	public static boolean nextboolean() {
		return __instance.nextBoolean();
	}
	
	public static float nextFloat() {
		return __instance.nextFloat();
	}
	
	public static double nextDouble() {
		return __instance.nextDouble();
	}
	
	
}
