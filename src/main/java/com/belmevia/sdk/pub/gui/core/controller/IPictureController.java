package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.storage.SCBitmapManager;

public interface IPictureController<V extends IPictureViewHolder> extends IController<V> {

	void onPictureViewClick(View v);

	SCBitmapManager.IBitmapListener getRemotePictureListener();
}
