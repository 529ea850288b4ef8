package com.belmevia.sdk.pub.util;

import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;

/**
 * Creates a fresh filter each time it is asked.
 */
public interface IFilterProvider<T, C> {
	IBaseFilter<T, C> onCreateFilter();
}
