/*
 * Pairs a played audio frame with its captured counterpart.
 */
package com.belmevia.sdk.lib.audio;

public class FramePair {
	public FramePair(short[] play, short[] capture){
		this.playFrame = play;
		this.captureFrame = capture;
	}
	short[] playFrame;
	short[] captureFrame;
}
