package com.belmevia.sdk.lib.data.core;

/**
 * Binds a data object of DataType to a view of ViewType.
 */
public interface IDecorator<ViewType, DataType> {
	/**
	 * Decorates a view with a specific data object.
	 * @param view the view
	 * @param data the data object
	 */
	void decorate(ViewType view, DataType data);
}
