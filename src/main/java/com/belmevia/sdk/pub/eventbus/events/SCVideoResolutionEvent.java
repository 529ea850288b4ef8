/*
 * Holds an SCResolutionList and an int in final fields set once by the constructor, exposes both
 * through getters and prints both in toString.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCResolutionList;

public class SCVideoResolutionEvent {
	private final SCResolutionList _resolutions;
	private final int _idx;
	
	public SCVideoResolutionEvent(SCResolutionList resolutions, int idx) {
		_resolutions = resolutions;
		_idx = idx;
	}

	public SCResolutionList getResolutions() {
		return _resolutions;
	}

	public int getIdx() {
		return _idx;
	}

	@Override
	public String toString() {
		return "SCVideoResolutionEvent [_resolutions=" + _resolutions
				+ ", _idx=" + _idx + "]";
	}
	
}
