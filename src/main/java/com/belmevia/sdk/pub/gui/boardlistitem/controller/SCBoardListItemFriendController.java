/*
 * Rich board row controller whose only addition is passing SCBoardListItemType.Friend to the
 * shared rich base; binding and clicks are inherited.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemFriendController extends SCBoardListItemRichController {

    public SCBoardListItemFriendController(View view, SCViewDescription viewDescription, SCBoardEventData data) {
        super(SCBoardListItemType.Friend, view, viewDescription, data);
    }

}
