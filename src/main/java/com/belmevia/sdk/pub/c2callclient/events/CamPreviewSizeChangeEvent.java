/*
 * Reports a new camera preview size as a Dimension, always with the APP source. The dimension is
 * fixed at construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.util.Dimension;

public class CamPreviewSizeChangeEvent extends SCEvent {

	private final Dimension _dimen;
	
	public CamPreviewSizeChangeEvent(Dimension dimen) {
		super(C2CallEventType.CamPreviewSizeChanged, SCEventSource.APP);
		_dimen = dimen;
	}

	public Dimension getDimension() {
		return _dimen;
	}
}
