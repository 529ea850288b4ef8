package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;

/**
 * Context choices of a friend list row: details, favorite, call-me link.
 */
public class DialogBuilderContactListItem {

	public static SCChoiceDialog build(IFriendListItemController controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_item_details_title, R.string.sc_dlg_item_details_summary, 0, new DetailsRunnable(controller))
			.addItem(R.string.sc_dlg_item_favorite_title, R.string.sc_dlg_item_favorite_summary, 0, new FavoriteRunnable(controller))
			.addItem(R.string.sc_dlg_item_callme_title, R.string.sc_dlg_item_callme_summary, 0, new CallmeLinkRunnable(controller));
		return b.build();
	}

	public static class DetailsRunnable extends BaseItemRunnable<IFriendListItemController> {
		public DetailsRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run() {
			getController().openDetail();
		}
	}

	public static class FavoriteRunnable extends BaseItemRunnable<IFriendListItemController> {
		public FavoriteRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run() {
			getController().toggleFavorites();
		}
	}

	public static class CallmeLinkRunnable extends BaseItemRunnable<IFriendListItemController> {
		public CallmeLinkRunnable(IFriendListItemController controller) {
			super(controller);
		}

		@Override
		public void run() {
			getController().shareCallmeLink();
		}
	}
}
