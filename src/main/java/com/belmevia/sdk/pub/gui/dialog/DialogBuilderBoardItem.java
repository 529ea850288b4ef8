package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;

/**
 * Context choices of a board message: share or delete it (delete recalls where the row allows).
 */
public class DialogBuilderBoardItem {

	public static SCChoiceDialog build(IBoardListItemBaseController<?> controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_ctx_message_share_title, R.string.sc_dlg_message_share_summary, 0, new ShareRunnable(controller))
			.addItem(R.string.sc_dlg_message_delete_title, R.string.sc_dlg_message_delete_summary, 0, new DeleteRunnable(controller));
		return b.build();
	}

	public static class ShareRunnable extends BaseItemRunnable<IBoardListItemBaseController<?>> {
		public ShareRunnable(IBoardListItemBaseController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			getController().onShareMessage();
		}
	}

	public static class DeleteRunnable extends BaseItemRunnable<IBoardListItemBaseController<?>> {
		public DeleteRunnable(IBoardListItemBaseController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			getController().onDeleteMessage();
		}
	}
}
