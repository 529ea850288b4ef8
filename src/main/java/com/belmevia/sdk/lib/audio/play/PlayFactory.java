/*
 * Picks the Play implementation for an RTP session. NativePlay is used when the audio JNI library
 * is loaded, the newAudio preference is on and native audio is enabled at compile time, and
 * PlayGeneric otherwise. Both paths map the session's payload type to a CodecType the same way.
 */
package com.belmevia.sdk.lib.audio.play;

import android.content.Context;

import com.telnevex.rtpv2.RTPSession;
import com.telnevex.sip.audio.Play;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.debug.CompileTimeCondition;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

/**
 * Creates the Play audio implementation for a session: native if available and enabled, generic otherwise.
 *
 */
public class PlayFactory {
	
	// - Public Methods --------------------------------------------------------
	
	public static Play createPlay(RTPSession session){
		Play play = null;
		final Context context = C2CallSdk.instance().getContext();
		// The preference defaults to true when unset, so native playback is used unless it is
		// stored as false.
		final boolean newAudio = PreferenceExtra.getBoolean(context, 
				context.getString(R.string.key_newAudio), true);
		if(!AudioJNI.isLoaded() || !newAudio 
				|| !CompileTimeCondition.ENABLE_NATIVE_AUDIO)
			return createFallback(session);
		
		CodecType codecType = CodecType.create(session.getPayloadType());
		switch(codecType){
		// Only Speex receives the session as an extra codec argument.
		case Speex:
			play = (new NativePlay(session, codecType, session));
			break;
		case GSM610:
		case G723_1:
		case ILBC:
		case ALaw:
		case ULaw:
			play = (new NativePlay(session, codecType));			
			break;
		}
		// A CodecType not listed in the switch leaves play null, and null is returned.
		return play;
	}
	
	
	// - Private Methods -------------------------------------------------------
	
	private static Play createFallback(RTPSession session){
		Play play = null;
		CodecType codecType = CodecType.create(session.getPayloadType());
		
		switch(codecType){
		case Speex:
			play = (new PlayGeneric(session, codecType, session));
			break;
		case GSM610:
		case G723_1:
		case ILBC:
		case ALaw:
		case ULaw:
			play = (new PlayGeneric(session, codecType));			
			break;
		}
		// As in createPlay, an unlisted CodecType yields null.
		return play;		
	}
}
