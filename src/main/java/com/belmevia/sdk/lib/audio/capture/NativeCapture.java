/*
 * Captures audio through the native audio layer rather than an AudioRecord, encoding each PCM
 * packet with the session codec and sending it over RTP. run() opens a native session under a
 * static id, loops until the active flag is cleared, and stops that native session in its finally
 * block. During the loop it retunes echo-cancellation aggressiveness from the speaker state and
 * reports echo-cancellation quality changes.
 */
package com.belmevia.sdk.lib.audio.capture;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.audio.codecs.ICodec;
import com.belmevia.sdk.lib.dataprocessing.call.AudioQualityProvider;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.util.extra.AudioExtra;
import com.belmevia.sdk.lib.util.extra.DeviceExtra;
import com.belmevia.sdk.lib.util.extra.PerformanceExtra;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class NativeCapture extends Capture {
	/**
	 * Static counter shared by all instances; each run() increments it and opens the native
	 * session under that value.
	 */
	private static long __id = 0;
	private boolean _isActive = false;
	/**
	 * Last echo-cancellation quality seen, used to detect changes between packets.
	 */
	private int _aecQuality = 1;
	private final ICodec _codec;

	public NativeCapture(RTPSession rtpSession, CodecType codec,
			Object... codecArgs) {
		_codec = codec.createCodecForSession(codecArgs);
		setRtpSession(rtpSession);

	}

	@Override
	public void run() {
		SipLogger.debug("Capture (native) using: "
				+ _codec.getClass().getSimpleName());

		try {
			// Because run() sets this to true, a stopProcessing() call made before run() starts is
			// overwritten.
			_isActive = true;

			short[] data = new short[_codec.getPCMPacketSize()];
			short[] silence = new short[_codec.getPCMPacketSize()];
			byte[] encoded = new byte[_codec.getEncodedPacketSize()];

			// Native recording is enabled only when both the preference (default false) and the
			// compile-time flag are true. It is passed to the native layer as 1 or 0.
			boolean enableAudioRecording = PreferenceExtra
					.getBoolean(C2CallSdk.instance().getContext(),
							C2CallSdk.instance().getContext()
									.getString(R.string.key_recordAudio),
							false);

			enableAudioRecording &= CompileTimeCondition.ENABLE_NATIVE_AUDIO_RECORDING;
			log("[Set] enable audio recording: " + enableAudioRecording);

			++__id;

			AudioJNI.instance().enableAudioRecording(
					enableAudioRecording ? 1 : 0);
			AudioJNI.instance().start(__id, false, false);

			int aecType = PerformanceExtra.getAecType();
			Ln.x("fc_native",
					"AEC TYPE: %d, Cores: %d",
					aecType,
					PerformanceExtra.getCores());

			setGlobalSilence(false);

			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			AudioManager am = (AudioManager) C2CallSdk.instance().getContext()
					.getSystemService(Context.AUDIO_SERVICE);

			boolean isLargeTablet = DeviceExtra.isXlargeScreen(C2CallSdk
					.instance().getContext());

			int i = 0;
			while (_isActive) {
				AudioJNI.instance().readShorts(data, data.length);
				// Every 20th packet, starting with the first, the high-aggression setting is
				// refreshed. It is on for extra-large screens or when the speakerphone is on.
				if (i % 20 == 0) {
					boolean isSpeakerphone = isLargeTablet
							|| am.isSpeakerphoneOn();
					AudioJNI.instance().setHighAggressionAec(isSpeakerphone);
				}

				handleAudioQualtity(i);


				int read = _codec.encode(isGlobalSilence() ? silence : data, encoded);
				// A negative encode result is logged and that packet is skipped, while the loop
				// carries on.
				if(read >= 0) {
					getRtpSession().sendRTPPacket(encoded, read);
				}
				else {
					Ln.e("fc_audio", "* * * * Error: NativeCapture - encoded returned: %d", read);
				}
				++i;
			}

		} finally {
			// Exceptions from stopping the native session are printed, and the active flag is
			// cleared regardless. An exception thrown inside the loop still leaves run() after
			// this cleanup, without logging "done.".
			try {
				AudioJNI.instance().stop(__id);
				setGlobalSilence(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			_isActive = false;
		}

		log("done.");
	}

	private void handleAudioQualtity(int i) {
		int aecQuality = AudioJNI.instance().getAecQuality();
		// Reports on a change or every 500th packet, so i = 0 always reports. The quality provider
		// is updated only when no headset is plugged in; isMobile holds the headset check.
		if (aecQuality != _aecQuality || i % 500 == 0) {
			boolean isMobile = AudioExtra.isHeadsetPlugged(C2CallSdk.instance()
					.getContext());
			if (!isMobile) {
				AudioQualityProvider.instance().setQuality(aecQuality, true);
			}
			Ln.d("fc_audio", "AudioQuality: %d", aecQuality);
		}
		_aecQuality = aecQuality;
	}

	private void handleSpecialDevice() {
		if (Build.MANUFACTURER.equals("motorola")
				&& Build.MODEL.equals("MZ601")) {

		}

		AudioJNI.instance().setAecType(0);

	}

	@Override
	public void stopProcessing() {
		log("stopProcessing()");
		setActive(false);
	}

	public void setActive(boolean isActive) {
		_isActive = isActive;
	}

	private void log(String msg) {
		Ln.d("fc_audio", msg);
	}
}
