/*
 * Defines what a board list item controller offers on top of a picture list item controller for
 * SCBoardEventData: the item type, the message status, delete/share/recall/read-report actions, a
 * remote user picture listener, and view attach-state callbacks.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public interface IBoardListItemBaseController<V extends IBoardListItemBaseViewHolder>
        extends IPictureListItemController<SCBoardEventData, V>, View.OnAttachStateChangeListener {
    SCBoardListItemType getBoardListItemType();

    int getMessageStatus();

    void onDeleteMessage();

    void onShareMessage();

    void onRecallMessage();

    void onHandleReadReport();

    SCBitmapManager.IBitmapListener getRemoteUserPictureListener();
}
