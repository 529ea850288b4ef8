package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Ways to add credit: the offerwall.
 */
public class DialogBuilderAddCredit {

	public static SCChoiceDialog build(IController<?> controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_dlg_offerwall_title, R.string.sc_dlg_offerwall_summary, 0, new OfferwallRunnable(controller));
		return b.build();
	}

	public static class OfferwallRunnable extends BaseItemRunnable<IController<?>> {
		public OfferwallRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			C2CallSdk.startControl().openOfferwall(getContext(), null, 0, StartType.Activity);
		}
	}
}
