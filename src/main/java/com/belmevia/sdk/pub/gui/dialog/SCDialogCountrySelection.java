package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.numberplan.CountryListAdapter;
import com.belmevia.sdk.lib.phonenumber.PhoneNumberConverter;
import com.belmevia.sdk.lib.phonenumber.numberprovider.CountryCodeProvider;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a country from the country list. A pick dismisses the dialog; with
 * setAsDefault the picked country's code also becomes the default country code (preference
 * key_defaultCountryCode). useNumberplans shows the dial code next to each name instead of the
 * ISO code.
 */
public class SCDialogCountrySelection extends Dialog {

	private final boolean _setAsDefault;
	private final boolean _useNumberplans;
	private final List<SCCountry> _countries;
	private SCCountry _selection;
	private boolean _itemSelectedByHand = false;
	private ListView _list;

	public SCDialogCountrySelection(Context context, boolean setAsDefault, boolean useNumberplans) {
		super(context);
		_setAsDefault = setAsDefault;
		_useNumberplans = useNumberplans;
		_countries = new ArrayList<SCCountry>(CountryCodeProvider.instance().getSortedCountries(context));
		setTitle(R.string.sc_register_label_country);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_list = new ListView(getContext());
		_list.setFastScrollEnabled(true);
		_list.setAdapter(new CountryListAdapter(getContext(), _useNumberplans, android.R.layout.simple_list_item_1, _countries));
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCountryClicked((SCCountry) parent.getItemAtPosition(position));
			}
		});
		setContentView(_list);
		scrollToSelection();
	}

	private void onCountryClicked(SCCountry country) {
		Ln.d("fc_tmp", "SCDialogCountrySelection.onCountryClicked() - %s", country);
		_selection = country;
		_itemSelectedByHand = true;
		if (_setAsDefault && country != null) {
			String code = Integer.toString(country.getCode());
			PreferenceExtra.setString(getContext(), getContext().getString(R.string.key_defaultCountryCode), code);
			PhoneNumberConverter.instanceE164().setDefaultCountryCode(code);
		}
		dismiss();
	}

	private void scrollToSelection() {
		if (_list != null && _selection != null) {
			int pos = _countries.indexOf(_selection);
			if (pos >= 0) {
				_list.setSelection(pos);
			}
		}
	}

	/**
	 * The picked country, or the preset one if the user picked none; null if neither.
	 */
	public SCCountry getSelection() {
		return _selection;
	}

	/**
	 * Presets the selection; it does not count as picked by hand.
	 */
	public void setSelection(SCCountry country) {
		_selection = country;
		_itemSelectedByHand = false;
		scrollToSelection();
	}

	public boolean isItemSelectedByHand() {
		return _itemSelectedByHand;
	}
}
