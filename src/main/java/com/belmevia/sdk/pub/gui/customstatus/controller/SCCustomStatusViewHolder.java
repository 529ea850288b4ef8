package com.belmevia.sdk.pub.gui.customstatus.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Views of the custom status screen: the status text, the list of predefined texts and the
 * clear and set buttons.
 */
public class SCCustomStatusViewHolder extends SCBaseViewHolder {
	public static final int VD_TEXT_STATUS = nextVdIndex();
	public static final int VD_LIST_PREDEFINED = nextVdIndex();
	public static final int VD_BUTTON_CLEAR = nextVdIndex();
	public static final int VD_BUTTON_REQUEST_STATUS = nextVdIndex();

	private final TextView _textStatus;
	private final ListView _listPredefined;
	private final View _buttonClear;
	private final View _buttonRequestStatus;

	public SCCustomStatusViewHolder(View v, SCViewDescription d) {
		super(d);
		_textStatus = (TextView) d.getView(v, VD_TEXT_STATUS);
		_listPredefined = (ListView) d.getView(v, VD_LIST_PREDEFINED);
		_buttonClear = d.getView(v, VD_BUTTON_CLEAR);
		_buttonRequestStatus = d.getView(v, VD_BUTTON_REQUEST_STATUS);
	}

	public TextView getItemTextStatus() {
		return _textStatus;
	}

	public ListView getItemListPredefined() {
		return _listPredefined;
	}

	public View getItemButtonClear() {
		return _buttonClear;
	}

	public View getItemButtonRequestStatus() {
		return _buttonRequestStatus;
	}
}
