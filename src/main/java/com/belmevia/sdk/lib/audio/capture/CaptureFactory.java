/*
 * Picks the capture implementation for an RTP session from the session's payload type. Native
 * capture is used only when the native audio library is loaded, the new-audio preference is on and
 * native audio is enabled at compile time. Otherwise the plain AudioRecord implementation is
 * built.
 */
package com.belmevia.sdk.lib.audio.capture;

import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class CaptureFactory {

	public static Capture createCapture(RTPSession rtpSession) {
		Capture res = null;

		boolean newAudio = PreferenceExtra.getBoolean(C2CallSdk.instance().getContext(),
				C2CallSdk.instance().getContext().getString(R.string.key_newAudio), true);

		// All three conditions must hold, and the preference defaults to true when it is unset.
		if (AudioJNI.isLoaded() && newAudio && CompileTimeCondition.ENABLE_NATIVE_AUDIO) {
			CodecType codec = CodecType.create(rtpSession.getPayloadType());
			res = null;
			switch (codec) {
			case Speex:
				// Speex receives the session as an extra codec argument, while the other codecs
				// get none. A codec not listed here leaves the result null.
				res = new NativeCapture(rtpSession, codec, rtpSession);
				break;
			case GSM610:
			case G723_1:
			case ULaw:
			case ALaw:
			case ILBC:
				res = new NativeCapture(rtpSession, codec);
				break;

			}
		} else {
			res = createFallback(rtpSession);
		}

		return res;

	}
	
	public static Capture createFallback(RTPSession rtpSession) {
		Capture res = null;
		CodecType codec = CodecType.create(rtpSession.getPayloadType());
		switch(codec) {
		case Speex:
			res = new CaptureGeneric(rtpSession, codec, rtpSession);
			break;
		case GSM610:
		case G723_1:
		case ULaw:
		case ALaw:
		case ILBC:
			res = new CaptureGeneric(rtpSession, codec);
			break;
			
		}

		return res;
	}

}
