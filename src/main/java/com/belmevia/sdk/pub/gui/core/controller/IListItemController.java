package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * Controller of one list row: it holds the row's data and decorator. The adapters register it as
 * attach-state listener of the row view.
 */
public interface IListItemController<T, V extends IListItemViewHolder> extends IController<V>, View.OnAttachStateChangeListener {

	T getData();

	void setData(T data, boolean decorate);

	void onPreSetData(T oldData, T newData);

	IDecorator getDecorator();

	void setDecorator(IDecorator decorator, boolean decorateNow);

	void onDecorate();

	int getFlags();

	void setFlags(int flags);

	int getListItemType();

	void setListItemType(int type);

	void onMainViewClick(View v);

	void onMainViewLongClick(View v);

	void onButtonDetailsClick(View v);
}
