/*
 * Rich board row controller whose only addition is passing SCBoardListItemType.Image to the shared
 * rich base; binding and clicks are inherited.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemImageController extends SCBoardListItemRichController {

    public SCBoardListItemImageController(View view, SCViewDescription viewDescription, SCBoardEventData data) {
        super(SCBoardListItemType.Image, view, viewDescription, data);
    }

}
