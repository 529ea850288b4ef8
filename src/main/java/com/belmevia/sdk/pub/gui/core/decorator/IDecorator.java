package com.belmevia.sdk.pub.gui.core.decorator;

/**
 * Updates the views of a controller from its current state.
 */
public interface IDecorator<T> {
	void decorate(T controller);
}
