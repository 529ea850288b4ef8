package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Ways to add to the friend list: a friend, a group, or invited contacts.
 */
public class DialogBuilderAddFriend {

	public static SCChoiceDialog build(IController<?> controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_add_friend_title, R.string.sc_dlg_add_friend_summary, 0, new AddFriendRunnable(controller))
			.addItem(R.string.sc_dlg_add_group_title, R.string.sc_dlg_add_group_summary, 0, new AddGroupRunnable(controller))
			.addItem(R.string.sc_dlg_invite_contacts_title, R.string.sc_dlg_invite_contacts_summary, 0, new DialogBuilderInvite.InviteContactsRunnable(controller));
		return b.build();
	}

	public static class AddFriendRunnable extends BaseItemRunnable<IController<?>> {
		public AddFriendRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			// Layout 0: the screen's fragment uses its default layout.
			C2CallSdk.startControl().openAddFriend(getContext(), null, 0, StartType.Activity);
		}
	}

	public static class AddGroupRunnable extends BaseItemRunnable<IController<?>> {
		public AddGroupRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			C2CallSdk.startControl().openAddGroup(getContext(), null, 0, StartType.Activity);
		}
	}
}
