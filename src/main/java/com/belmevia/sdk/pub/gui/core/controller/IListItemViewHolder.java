package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

public interface IListItemViewHolder extends IViewHolder {
	/**
	 * The row's clickable main view.
	 */
	View getMainView();
}
