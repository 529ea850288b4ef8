/*
 * Supplies the board chat settings dialog and the background-change dialog by delegating to
 * MySCBoardSettingDialog and MySCBoardChangeBGDialog.
 */
package com.zalrerel.chatin.dialogs;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.dialog.SCDialogFactory;

public class MyDialogFactory extends SCDialogFactory {
	
	String dialogHeading;
	SCChoiceDialog dialog;
	View root;
	ListView listView;
	TextView dialogTitle;
	
	
	

	public SCChoiceDialog getSCChoiceDialog() {
		return dialog;
	}
	
	public SCChoiceDialog createBoardChatSettingDialog(
			IBoardController controller) {
		// Each call builds a fresh dialog for the given controller; nothing is cached in this
		// factory's fields.
		return MySCBoardSettingDialog.build(controller);
	}

	public SCChoiceDialog createBoardChatChangeBGDialog(IBoardController controller)
	{
		return MySCBoardChangeBGDialog.build(controller);
	}
	
	
}
