/*
 * Fixes the frame length at 30 ms for every codec extending it.
 */
package com.belmevia.sdk.lib.audio.codecs;

public abstract class BaseCodec30 implements ICodec{

	@Override
	public int getFrameLengthInMs(){
		return 30;
	}
}
