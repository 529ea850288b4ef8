/*
 * Controller for audio board items; it adds nothing of its own and passes
 * SCBoardListItemType.Audio with the view, description and data to the rich controller.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemAudioController
    extends SCBoardListItemRichController {

  public SCBoardListItemAudioController(View view, SCViewDescription viewDescription, SCBoardEventData data) {
    super(SCBoardListItemType.Audio, view, viewDescription, data);
  }

}
