package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

/**
 * Controller of a rich media board row (image, video, audio, file, location, contact).
 */
public interface IBoardListItemRichController extends IBoardListItemBaseController<IBoardListItemRichViewHolder> {

	SCRichMessageType getRichMessageType();

	void setRichMessageType(SCRichMessageType richMessageType);

	SCBitmapManager.IBitmapListener getPreviewImageListener();

	void clearRichContent();

	void onButtonActionClick(View v);
}
