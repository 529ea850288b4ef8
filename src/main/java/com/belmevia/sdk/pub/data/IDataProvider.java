package com.belmevia.sdk.pub.data;

/**
 * Holds one value and tells its listeners when it changes.
 */
public interface IDataProvider<T> {
	T getData();

	void setData(T data);

	void setData(T data, boolean notifyChanged);

	boolean requestRefresh(IDataChangedListener<T> changedListener);

	void addDataChangedListener(IDataChangedListener<T> listener);

	void addDataChangedListener(IDataChangedListener<T> listener, boolean initialNotify);

	void removeDataChangedListener(IDataChangedListener<T> listener);

	void notifyExternalChange();
}
