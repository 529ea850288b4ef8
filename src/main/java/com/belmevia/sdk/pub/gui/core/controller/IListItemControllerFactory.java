package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

/**
 * Creates the controller of a list row for the row's data.
 */
public interface IListItemControllerFactory<T, M extends IListItemController<T, ? extends IListItemViewHolder>> extends IControllerFactory<M> {

	M onCreateController(View v, SCViewDescription vd, T data);
}
