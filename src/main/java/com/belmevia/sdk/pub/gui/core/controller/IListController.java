package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

/**
 * Controller of a list screen that loads its rows through a loader handler.
 */
public interface IListController<T, V extends IListViewHolder, F extends IListItemControllerFactory<T, ? extends IListItemController<T, ? extends IListItemViewHolder>>, L extends ILoaderhandler<?>>
		extends IController<V> {

	void initLoaderHandler();

	L onCreateLoaderHandler(IListViewProvider listViewProvider, ILoaderHandlerContextProvider contextProvider, F itemControllerFactory, SCViewDescriptionMap viewDescriptions);

	L getLoaderHandler();

	F getListItemControllerFactory();

	SCViewDescriptionMap getViewDesrciptionMap();

	IListViewProvider onCreateListViewProvider();

	ILoaderHandlerContextProvider onCreateLoaderHandlerContextProvider();
}
