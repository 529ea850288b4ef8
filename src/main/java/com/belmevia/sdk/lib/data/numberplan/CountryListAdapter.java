/*
 * Binds a list of SCCountry items to single TextView rows for an indexed list. Recycled rows are
 * reused. Each row's text comes from the country's toString with the numberplan flag, and a flag
 * drawable is placed to the left of the text. The row layout must have a TextView as its root,
 * because both recycled and inflated views are cast to TextView.
 */
package com.belmevia.sdk.lib.data.numberplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevia.sdk.lib.controlfoundation.adapters.BaseIndexerAdapter;
import com.belmevia.sdk.lib.util.extra.DrawableExtra;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.List;

public class CountryListAdapter extends BaseIndexerAdapter<SCCountry> {
	/**
	 * Passed to SCCountry.toString for every row, so all rows of one adapter use the same text
	 * format.
	 */
	private final boolean _useNumberplans;
	private final int _textViewResourceId;
	private final LayoutInflater _inflator;

	public CountryListAdapter(Context context, boolean useNumberplans,
			int textViewResourceId, List<SCCountry> elements) {
		super(context, textViewResourceId, elements);
		_useNumberplans = useNumberplans;
		_textViewResourceId = textViewResourceId;
		_inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView != null) {
			view = (TextView) convertView;
		} else {
			// Inflating with attachToRoot false lets the list attach the row itself, while passing
			// the parent still applies the layout params from the resource.
			view = (TextView) _inflator.inflate(_textViewResourceId, parent,
					false);
		}

		SCCountry item = getItem(position);
		// A null item leaves a recycled row showing whatever it displayed before.
		if (item != null) {
			view.setText(item.toString(_useNumberplans));
			DrawableExtra.addFlagLeftOfView(getContext(), view, item, 0);
		}
		return view;
	}

}
