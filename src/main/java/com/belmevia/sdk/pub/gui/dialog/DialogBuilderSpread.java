package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ShareExtra;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Tell others about the app: shares the invitation text with the invitation link.
 */
public class DialogBuilderSpread {

	public static SCChoiceDialog build(IController<?> controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_spread_title, R.string.sc_dlg_spread_summary, 0, new SpreadRunnable(controller));
		return b.build();
	}

	public static class SpreadRunnable extends BaseItemRunnable<IController<?>> {
		public SpreadRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			String text = getContext().getString(R.string.sc_fb_invite_default_text) + " "
					+ getContext().getString(R.string.sc_fb_invite_link_url);
			ShareExtra.shareText(getContext(), text);
		}
	}
}
