package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.filter.SCFriendFilterFactory;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

/**
 * Friend list filter choices: each sets the list's filter mask.
 */
public class DialogBuilderFriendFilter {

	public static SCChoiceDialog build(IFriendsController controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_filter_friends_online_name, 0, 0, new SetFilterRunnable(controller, SCFriendFilterFactory.FLAG_ONLINE))
			.addItem(R.string.sc_filter_friends_favorites_name, 0, 0, new SetFilterRunnable(controller, SCFriendFilterFactory.FLAG_FAVORITES))
			.addItem(R.string.sc_filter_friends_recent_name, 0, 0, new SetFilterRunnable(controller, SCFriendFilterFactory.FLAG_RECENT))
			.addItem(R.string.sc_filter_friends_groups_name, 0, 0, new SetFilterRunnable(controller, SCFriendFilterFactory.FLAG_GROUPS));
		SCChoiceDialog dlg = b.build();
		dlg.setTitle(R.string.sc_dlg_filter_title);
		return dlg;
	}

	public static class SetFilterRunnable extends BaseItemRunnable<IFriendsController> {
		private final int _mask;

		public SetFilterRunnable(IFriendsController controller, int mask) {
			super(controller);
			_mask = mask;
		}

		@Override
		public void run() {
			getController().setFilterMask(_mask);
		}
	}
}
