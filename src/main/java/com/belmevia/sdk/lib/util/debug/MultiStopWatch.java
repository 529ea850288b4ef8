/*
 * Measures wall-clock milliseconds. start sets both time marks, stop returns the time since the
 * last start or resume and adds it to a running sum, and resume sets a new interval start.
 */
package com.belmevia.sdk.lib.util.debug;

/**
 * Accumulative timer. You can stop/resume the timer during runtime.
 */
public class MultiStopWatch
{
	private long _startTime = -1;
	private long _intermediateStartTime = -1;
	private long _stoppedSum = 0;
	
	public boolean hasStarted(){
		return _startTime >= 0;
	}

	public long start() {
		_startTime = System.currentTimeMillis();
		_intermediateStartTime  = _startTime;

		return _startTime;
	}

	public long stop() {
		long res = System.currentTimeMillis() - _intermediateStartTime;
		_stoppedSum += res;
		
		return res;
	}

	public long resume() {
		_intermediateStartTime = System.currentTimeMillis();
		
		return _intermediateStartTime;
	}
	
	
}
