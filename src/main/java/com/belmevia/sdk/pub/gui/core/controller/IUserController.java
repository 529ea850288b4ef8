package com.belmevia.sdk.pub.gui.core.controller;

/**
 * A controller that shows one user, e.g. to call or message that user.
 */
public interface IUserController<V extends IViewHolder> extends IController<V> {
	String getUserid();
}
