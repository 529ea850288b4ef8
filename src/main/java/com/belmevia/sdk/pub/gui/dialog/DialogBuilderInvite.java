package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ShareExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Ways to invite people: from the address book, or an invitation text shared through another app.
 */
public class DialogBuilderInvite {

	public static SCChoiceDialog build(IController<?> controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_invite_contacts_title, R.string.sc_dlg_invite_contacts_summary, 0, new InviteContactsRunnable(controller))
			.addItem(R.string.sc_dlg_invite_share_title, R.string.sc_dlg_invite_share_summary, 0, new ShareInviteRunnable(controller));
		SCChoiceDialog dlg = b.build();
		dlg.setTitle(R.string.sc_invite_title);
		return dlg;
	}

	public static class InviteContactsRunnable extends BaseItemRunnable<IController<?>> {
		public InviteContactsRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			C2CallSdk.startControl().openContactInvite(getContext(), null, 0, StartType.Activity);
		}
	}

	public static class ShareInviteRunnable extends BaseItemRunnable<IController<?>> {
		public ShareInviteRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			ShareExtra.shareText(getContext(), getContext().getString(R.string.sc_invite_email_text));
		}
	}
}
