/*
 * Looks up the filter hint text, search field and list views from a root view through a view
 * description and exposes them to the pick-number controller.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBasePickNumberViewHolder extends SCBaseViewHolder implements IBasePickNumberViewHolder {
	/**
	 * Each index is taken from nextVdIndex during class initialization, in this declaration order.
	 */
	public static final int VD_TEXT_FILTER = nextVdIndex();
	public static final int VD_EDIT_SEARCH = nextVdIndex();
	public static final int VD_LIST = nextVdIndex();
	
	private final EditText _editSearch;
	private final ListView _list;
	private final TextView _textFilter;
	
	public SCBasePickNumberViewHolder(View v, SCViewDescription vd) {
		super(vd);
		// The casts throw if the description maps an index to a view of another type.
		_editSearch = (EditText) vd.getView(v, VD_EDIT_SEARCH); 
		_list = (ListView) vd.getView(v, VD_LIST);
		_textFilter = (TextView) vd.getView(v, VD_TEXT_FILTER);
	}
	
	/* 
	 * IBasePickNumberViewHolder implementation
	 * ----------------------------------------
	 */
	@Override
	public EditText getItemEditSearch() {
		return _editSearch;
	}

	@Override
	public ListView getItemList() {
		return _list;
	}

	@Override
	public TextView getItemTextFilter() {
		return _textFilter;
	}

	
	
}
