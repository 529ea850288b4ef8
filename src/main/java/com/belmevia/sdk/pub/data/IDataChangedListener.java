package com.belmevia.sdk.pub.data;

public interface IDataChangedListener<T> {
	void onDataChanged(T data);
}
