package com.belmevia.sdk.pub.gui.core.controller;

/**
 * Holds the views of one controller, looked up through its view description.
 */
public interface IViewHolder {
	SCViewDescription getViewDescription();
}
