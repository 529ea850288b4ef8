package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an area code of the given country. A pick dismisses the dialog; getSelection
 * is null when the dialog was dismissed without one.
 */
public class SCDialogAreaSelection extends Dialog {

	private final SCArea[] _areas;
	private SCArea _selection;

	public SCDialogAreaSelection(Context context, SCCountry country) {
		super(context);
		_areas = country != null ? country.getSortedAreas() : new SCArea[0];
		if (country != null) {
			setTitle(country.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> labels = new ArrayList<String>();
		for (SCArea cur : _areas) {
			labels.add(cur.getName() + " (" + cur.getCode() + ")");
		}
		ListView list = new ListView(getContext());
		list.setFastScrollEnabled(true);
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				_selection = _areas[position];
				dismiss();
			}
		});
		setContentView(list);
	}

	public SCArea getSelection() {
		return _selection;
	}
}
