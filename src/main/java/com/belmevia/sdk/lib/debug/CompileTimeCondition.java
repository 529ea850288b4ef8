/*
 * Holds global feature flags read by the SDK. Most are set once by the static initializer,
 * depending on whether C2CallSdk reports debug mode. The DUMP and play flags are final constants
 * fixed at false. The initializer runs the first time this class is used, so C2CallSdk.instance()
 * must be able to answer isDebug by then. Later changes to debug mode do not re-run it.
 */
package com.belmevia.sdk.lib.debug;

import com.belmevia.sdk.pub.core.C2CallSdk;

public class CompileTimeCondition {
	public static boolean ENABLE_LOGGING;
	public static boolean DEBUG;
	public static boolean SHOW_DEBUG_SETTINGS;
	public static boolean ENABLE_FLURRY;
	public static boolean ENABLE_NATIVE_AUDIO;
	public static boolean ENABLE_NATIVE_AUDIO_RECORDING;
	public static boolean ENABLE_START_ON_BOOT;
	public static boolean ENABLE_REQUEST_DEVICE_INFO;
	public static boolean ENABLE_FRIENDSHIP_RELATION_C2CALL_ONLY;
	public static boolean RADIUMONE_FAKE_USA;
	public static boolean ENABLE_CRASH_REPORT;
	public static boolean CREATE_DUMMY_FRIENDS;
	public static boolean ALWAYS_SHOW_ADWHIRL;
	public static boolean ALWAYS_SHOW_STARTGUIDE;
	public static boolean SHOW_OFFER_PROVIDERS;
	public static boolean USE_REMOTE_CONTROL_RESOLUTION;
	/**
	 * As static final boolean constants, these are inlined into any code that reads them at
	 * compile time, so changing one requires recompiling the code that uses it.
	 */
	public static final boolean ENABLE_PLAY_CALLBACK 		= false;
	public static final boolean DUMP_PLAY 					= false;
	public static final boolean DUMP_SYNC_PLAY 				= false;
	public static final boolean DUMP_CAPTURE 				= false;
	public static final boolean DUMP_ECHO_TRACE 			= false;
	public static final boolean DUMP_AEC_CAPTURE 			= false;
	public static final boolean DUMP_AUDIO_LEVELS 			= false;
	public static final boolean USE_SYNCHRONIZED_AUDIO 	= false;
	public static boolean ENABLE_NATIVE_RTP;
	public static boolean USE_TEST_DID;
	
	// flags depend on whether the SDK runs in debug mode
	static {
		// The two branches differ in six flags: logging, DEBUG, debug settings, native audio
		// recording, crash reports and the start guide. These are on in debug mode and off
		// otherwise. Every other flag gets the same value in both branches.
		if(C2CallSdk.instance().isDebug()) {
			ENABLE_LOGGING 					   =  true;
			DEBUG 							   =  true;
			SHOW_DEBUG_SETTINGS 			   =  true;
			ENABLE_FLURRY 					   =  true;
			ENABLE_NATIVE_AUDIO 			   =  true;
			ENABLE_NATIVE_AUDIO_RECORDING 	   =  true;
			ENABLE_START_ON_BOOT 				= true;
			ENABLE_REQUEST_DEVICE_INFO 			= false;
			ENABLE_FRIENDSHIP_RELATION_C2CALL_ONLY = false;
			RADIUMONE_FAKE_USA					= false;
			ENABLE_CRASH_REPORT					= true;
			CREATE_DUMMY_FRIENDS				= false;
			ALWAYS_SHOW_ADWHIRL					= false;
			ALWAYS_SHOW_STARTGUIDE				= true;
			SHOW_OFFER_PROVIDERS				= false;
			USE_REMOTE_CONTROL_RESOLUTION 		= true;
			ENABLE_NATIVE_RTP 					= true;
			USE_TEST_DID						= false;
		}
		else {
			ENABLE_LOGGING 						= false;
			DEBUG 								= false;
			SHOW_DEBUG_SETTINGS 				= false;
			ENABLE_FLURRY 						= true;
			ENABLE_NATIVE_AUDIO 				= true;
			ENABLE_NATIVE_AUDIO_RECORDING	    = false;
			ENABLE_START_ON_BOOT 				= true;
			ENABLE_REQUEST_DEVICE_INFO 			= false;
			ENABLE_FRIENDSHIP_RELATION_C2CALL_ONLY = false;
			RADIUMONE_FAKE_USA					= false;
			ENABLE_CRASH_REPORT					= false;
			CREATE_DUMMY_FRIENDS				= false;
			ALWAYS_SHOW_ADWHIRL					= false;
			ALWAYS_SHOW_STARTGUIDE				= false;
			SHOW_OFFER_PROVIDERS				= false;
			USE_REMOTE_CONTROL_RESOLUTION 		= true;
			ENABLE_NATIVE_RTP 					= true;
			USE_TEST_DID						= false;
		}
	}
	
}
