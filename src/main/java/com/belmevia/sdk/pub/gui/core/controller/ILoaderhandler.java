package com.belmevia.sdk.pub.gui.core.controller;

import android.app.LoaderManager;

/**
 * Loader callbacks of a list, created and destroyed with its controller.
 */
public interface ILoaderhandler<L> extends LoaderManager.LoaderCallbacks<L> {

	void onCreate();

	void onDestroy();

	void restart();
}
