package com.belmevia.sdk.pub.gui.dialog;

import android.app.Activity;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Action of a choice dialog item, run on the controller the dialog was built for.
 */
public abstract class BaseItemRunnable<T extends IController<?>> implements Runnable {

	private final T _controller;

	public BaseItemRunnable(T controller) {
		_controller = controller;
	}

	public T getController() {
		return _controller;
	}

	public Activity getContext() {
		return _controller.getContext();
	}
}
