package com.belmevia.sdk.pub.gui.core.decorator;

public interface IFilterListDecorator<T> extends IDecorator<T> {
	void onDecorateContainerFilterDisplay(T controller);
}
