package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.util.Dimension;

/**
 * Carries the new camera preview Dimension. The source is always APP.
 */
public class SCCamPreviewSizeChangedEvent extends SCSingleValueEvent<Dimension> {

	public SCCamPreviewSizeChangedEvent(Dimension value) {
		super(value);
	}

}
