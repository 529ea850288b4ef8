/*
 * Estimates playback lag as the wall-clock time since start minus the play time of the packets
 * counted so far. While the lag is large it drops packets at random. start must be called first.
 */
package com.belmevia.sdk.lib.audio.cybernetics;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.GlobalRand;

public class DelayCybernetics implements IDelayCybernetics {
	
	private long _startTime;
	private long _delay;
	private long _packetCount=0;
	private long _packetLengthInMillis;
	
	public DelayCybernetics(long packetLengthInMillis){
		_packetLengthInMillis=packetLengthInMillis;
	}
	
	public long getStartTime() {
		return _startTime;
	}
	
	@Override
	public void updateDelay()
	{
		if(_packetCount % 100 == 0)
			Ln.d("AudioPlay", "Delay: %d", _delay);
		_packetCount++;
		// Example: with 20 ms packets, 50 counted and 1500 ms elapsed, the delay is 1500 - 1000 =
		// 500 ms; negative results clamp to 0.
		long timeOfPackets = _packetCount * _packetLengthInMillis;
		_delay = System.currentTimeMillis() - _startTime;
		_delay -= timeOfPackets;
		_delay = Math.max(0, _delay);
	}
	
	public long getDelay(){
		return _delay;
	}
	
	@Override
	public void start() {
		_delay = 0;
		_packetCount = 0;
		_startTime = System.currentTimeMillis();
	}
	
	@Override
	public void stop() {

	}

	@Override
	public boolean shouldDropPacket(byte[] packet) {
		updateDelay();
		
		boolean drop = false;
		// At 400 ms or more, each packet has a 10% chance of being dropped.
		if(getDelay()>=400){
			float dropProb = 0.1f;
			drop = GlobalRand.nextFloat() < dropProb;
			if(drop){
				// Counting a dropped packet as played cuts the measured delay by one packet
				// length.
				_packetCount++;
			} 
		}	
		return drop;
	}
}
