/*
 * Rich board row controller whose only addition is passing SCBoardListItemType.File to the shared
 * rich base; binding and clicks are inherited.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemFileController extends SCBoardListItemRichController {

    public SCBoardListItemFileController(View view, SCViewDescription viewDescription, SCBoardEventData data) {
        super(SCBoardListItemType.File, view, viewDescription, data);
    }

}
