/*
 * Flags local maxima in values fed one at a time, tracking rise direction and the last trough as
 * the peak's ground level.
 */
package com.belmevia.sdk.lib.util.echo;

public class PeakDetector {

	private double _prevValue = -1;
	private boolean _wasRising = false;
	private double _slope = 0;
	private double _groundLevelOfPeak = 0d;
	private double _threshold;
	

	
	public PeakDetector() {}
	
	public PeakDetector(double threshold) {
		_threshold = threshold;
	}
	
	public void reset() {
		_prevValue = 0;
	}
	
	public boolean feed(double value) {
		boolean isPeak = false;
		
		if(value == 0 || _prevValue < 0) {
		} else {

			
			boolean isNowFalling = _prevValue > value;
			// A peak also needs a trough below three quarters of it: prev 100 over ground 60
			// counts, since 40 > 25.
			isPeak = _wasRising && _prevValue > _threshold && (_prevValue - _groundLevelOfPeak > _prevValue/4) && isNowFalling;
			if(isNowFalling) {
				_groundLevelOfPeak = value;
			}
			_wasRising  = value > _prevValue;
			_slope = value - _prevValue;
			
		}
		
		_prevValue = value;
		return isPeak;
	}
}
