/*
 * Speakerphone, voice-call volume and headset checks, each fetching the AudioManager from the
 * given context.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.media.AudioManager;

import com.belmevia.sdk.lib.backward.audio.__AudioManager;

public class AudioExtra {

	static public void setSpeakerPhoneOn(Context context, boolean speakerPhoneOn) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(speakerPhoneOn);
	}
	
	static public boolean isSpeakerPhoneOn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.isSpeakerphoneOn();
	}
	
	static public boolean toggleSpeakerPhone(Context context) {
		boolean oldValue = isSpeakerPhoneOn(context);
		boolean newValue = oldValue == false;
		setSpeakerPhoneOn(context, newValue);
		
		return newValue;
	}
	
	
	static public void maximizeVoiceCallVolume(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxInVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		// Flags 0 sets the volume without requesting any volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxInVolume, 0);
	}	
	
	static public boolean isWiredHeadsetOn(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return isWiredHeadsetOn(audioManager);
	}
	
	static public boolean isWiredHeadsetOn(AudioManager audioManager) {
		boolean ret = false;
		
		// Below API level 5 the headset state is read from the routing bitmask; later levels
		// delegate to __AudioManager.
		if(DeviceExtra.getApiLevel() < 5) {
			int currentRouting = audioManager.getRouting(audioManager.getMode());
			int headsetRoute = 8; // headset routing bit
			ret = (currentRouting & headsetRoute) == headsetRoute;		
		} else {
			ret = __AudioManager.isWiredHeadsetOn(audioManager);
		}
		return ret;
		
	}
	
	public static boolean isHeadsetPlugged(Context context) {
		boolean ret = false;
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	
			// A Bluetooth A2DP connection also counts as a plugged headset; any exception leaves
			// the result false.
			if (isWiredHeadsetOn(audioManager) || audioManager.isBluetoothA2dpOn()) {
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}		
}
