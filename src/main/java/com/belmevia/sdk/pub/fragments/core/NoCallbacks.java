package com.belmevia.sdk.pub.fragments.core;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Marks a fragment that needs no callbacks from its activity.
 */
public interface NoCallbacks<T extends IController> extends IFragmentCallbacks {

}
