package com.belmevia.sdk.pub.fragments.core;

import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

/**
 * Implemented by the activity hosting a fragment; the fragment passes on its controller's events.
 */
public interface IFragmentCallbacks {
	void onControllerEvent(SCBaseControllerEvent event);
}
