/*
 * Rings and vibrates for an incoming call through one shared instance, and stops both on request.
 * indicateCall vibrates when the device reports vibration active for voice calls. It plays a
 * ringtone only in normal ringer mode. stopIndication stops the ringtone and cancels vibration.
 * Both lock on the instance because they share the ringtone and vibrator fields.
 */
package com.belmevia.sdk.lib.util.eventindication;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.ResourcesExtra;

public class CallIndication {
	final private static CallIndication __instance = new CallIndication();
	private Ringtone _ringtone;
	Vibrator _vibrator;

	/**
	 * With Vibrator's alternating off/on timing: wait 300 ms, vibrate 200 ms, pause 300 ms.
	 */
	final private long[] _vibrationPattern = {300, 200, 300};

	
	public static CallIndication instance() {
		return __instance;
	}
	
	private CallIndication() {
	}	
	
	public synchronized void indicateCall(Context context) {
		try {
			_vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			boolean doVibrate = DeviceExtra.isVibrateActive(context, AudioManager.STREAM_VOICE_CALL);
			if(doVibrate) {
				// Repeat index 0 loops the pattern until stopIndication cancels it.
				_vibrator.vibrate(_vibrationPattern,0);
			}
			if(ringerMode == AudioManager.RINGER_MODE_NORMAL) {
				String ringtoneUri = getRingtoneUri(context);
				Ln.d("fc_tmp", "CallIndication.indicateCall() - ringtoneUri: %s", ringtoneUri);
				_ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
				if(_ringtone != null) {
					_ringtone.play();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Picks the ringtone from the stored preference, then a bundled raw resource, then the system
	 * default ringtone setting; any exception also falls back to the system default.
	 */
	private String getRingtoneUri(Context context) {
		String ret = null;
		try {
			ret = PreferenceExtra.getString(context, R.string.key_ringtoneCall, null);
			if(ret != null){
				Ln.d("fc_tmp", "CallIndication.getRingtoneUri() - %s (byPref)", ret);
				
			} else {
				ret = ResourcesExtra.getRawResourceUri("sc_ringtone_call");
				if(ret != null) {
					Ln.d("fc_tmp", "CallIndication.getRingtoneUri() - %s (byRes)", ret);
				} else {

					ret = "content://settings/system/ringtone";
					Ln.d("fc_tmp", "CallIndication.getRingtoneUri() - %s (byDefault)", ret);
					
				}
			}
				
		} catch(Exception ex) {
			ex.printStackTrace();
			ret = "content://settings/system/ringtone";
		}
		 
		return ret;
	}
	
	
	/**
	 * Safe to call with nothing playing; the ringtone is dropped so a later call does not stop it
	 * twice.
	 */
	public synchronized void stopIndication() {
		if(_ringtone != null) {
			_ringtone.stop();
			_ringtone = null;
		}
		if(_vibrator != null) {
			_vibrator.cancel();
		}
	}
}
