package com.belmevia.sdk.lib.audio.callbackinterface;

import android.media.AudioFormat;

/**
 * Channel configurations for AudioTrack and AudioRecord by number of channels.
 */
public class VersionedAudioFormat {

	public static int getOutFormat(int channels) {
		return channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
	}

	public static int getInFormat(int channels) {
		return channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
	}
}
