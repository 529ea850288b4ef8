package com.belmevia.sdk.pub.gui.core.filter;

/**
 * Base for single-clause filters; such a filter is always valid.
 */
public abstract class SCBaseFilter<T, ID> implements IBaseFilter<T, ID> {

	@Override
	public boolean isValid() {
		return true;
	}
}
