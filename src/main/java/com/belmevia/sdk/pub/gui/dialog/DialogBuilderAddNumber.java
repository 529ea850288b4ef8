package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;

/**
 * Number type choices of the contact detail screen: the chosen type gets an empty number, which
 * the user then fills in edit mode.
 */
public class DialogBuilderAddNumber {

	public static SCChoiceDialog build(IContactDetailController controller) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		b.addItem(R.string.sc_std_label_phone_mobile, R.string.sc_dlg_add_number_summary, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Mobile))
			.addItem(R.string.sc_std_label_phone_home, R.string.sc_dlg_add_number_summary, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Home))
			.addItem(R.string.sc_std_label_phone_work, R.string.sc_dlg_add_number_summary, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Work))
			.addItem(R.string.sc_std_label_phone_other, R.string.sc_dlg_add_number_summary, 0, new AddNumberRunnable(controller, SCPhoneNumberType.Other));
		return b.build();
	}

	public static class AddNumberRunnable extends BaseItemRunnable<IContactDetailController> {
		private final SCPhoneNumberType _type;

		public AddNumberRunnable(IContactDetailController controller, SCPhoneNumberType type) {
			super(controller);
			_type = type;
		}

		@Override
		public void run() {
			getController().onCreateExtraDataIfNecessary();
			SCFriendExtraData extra = getController().getExtraData();
			if (extra != null && extra.getManager() != null) {
				extra.getManager().setPhoneNumber(_type, "");
			}
			getController().setEditing(true);
		}
	}
}
