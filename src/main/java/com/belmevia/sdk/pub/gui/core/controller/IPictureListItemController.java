package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.storage.SCBitmapManager;

public interface IPictureListItemController<T, V extends IPictureViewHolder & IListItemViewHolder> extends IListItemController<T, V> {

	void onPictureViewClick(View v);

	SCBitmapManager.IBitmapListener getRemotePictureListener();
}
