package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;

/**
 * What to do instead when the user to call is offline: send a message.
 */
public class DialogBuilderOfflineAction {

	public static SCChoiceDialog build(IUserController<?> controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_offline_message_title, R.string.sc_dlg_offline_message_summary, 0, new SendMessageRunnable(controller));
		return b.build();
	}

	public static class SendMessageRunnable extends BaseItemRunnable<IUserController<?>> {
		public SendMessageRunnable(IUserController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			C2CallSdk.startControl().openBoard(getContext(), null, R.layout.sc_board, getController().getUserid(), StartType.Activity);
		}
	}
}
