/*
 * Fixes the frame length at 20 ms for every codec extending it.
 */
package com.belmevia.sdk.lib.audio.codecs;

public abstract class BaseCodec20 implements ICodec{

	@Override
	public int getFrameLengthInMs(){
		return 20;
	}
}
