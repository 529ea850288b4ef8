package com.belmevia.sdk.pub.gui.core.loaderhandler;

public interface ILoaderHandlerContextProvider {
	ILoaderHandlerContext getLoaderActivity();
}
