package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.app.LoaderManager;
import android.content.Context;

/**
 * Where loader handlers run their loaders: usually the hosting activity.
 */
public interface ILoaderHandlerContext {

	Context getLoaderContext();

	LoaderManager getLoaderManager();
}
