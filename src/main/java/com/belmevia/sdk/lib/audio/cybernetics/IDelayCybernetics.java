/*
 * Contract for tracking playback delay and deciding for each packet whether to drop it.
 */
package com.belmevia.sdk.lib.audio.cybernetics;

public interface IDelayCybernetics {
	void updateDelay();
	long getDelay();
	
	void start();
	void stop();
	boolean shouldDropPacket(byte[] packet); 
}
