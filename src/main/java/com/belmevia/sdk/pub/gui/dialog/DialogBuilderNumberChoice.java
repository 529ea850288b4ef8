package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.SCCountry;

/**
 * Choices for the country of a typed number: make it the default country (numbers without a
 * country code are then dialled there), or choose another one.
 */
public class DialogBuilderNumberChoice {

	public static SCChoiceDialog build(IController<?> controller, SCCountry country) {
		SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
		if (country != null) {
			b.addItem(R.string.sc_dlg_number_default_country_title, R.string.sc_dlg_number_default_country_summary, 0, new SetDefaultCountryRunnable(controller, country));
		}
		b.addItem(R.string.sc_dlg_number_other_country_title, R.string.sc_dlg_number_other_country_summary, 0, new ChooseCountryRunnable(controller));
		SCChoiceDialog dlg = b.build();
		if (country != null) {
			dlg.setTitle(country.toString());
		}
		return dlg;
	}

	public static class SetDefaultCountryRunnable extends BaseItemRunnable<IController<?>> {
		private final SCCountry _country;

		public SetDefaultCountryRunnable(IController<?> controller, SCCountry country) {
			super(controller);
			_country = country;
		}

		@Override
		public void run() {
			String code = Integer.toString(_country.getCode());
			PreferenceExtra.setString(getContext(), getContext().getString(R.string.key_defaultCountryCode), code);
			PhoneNumberConverter.instanceE164().setDefaultCountryCode(code);
		}
	}

	public static class ChooseCountryRunnable extends BaseItemRunnable<IController<?>> {
		public ChooseCountryRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			new SCDialogCountrySelection(getContext(), true, true).show();
		}
	}
}
