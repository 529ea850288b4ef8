/*
 * Looks up the search, filter and list views of a filterable list screen once, at construction,
 * and hands them out through the IFilterListViewHolder getters. Each view is found through the
 * SCViewDescription entry keyed by one of the VD_ constants. The list view itself is resolved by
 * the superclass constructor before these lookups run. A key with no entry, or with a view id of
 * 0, leaves its field null, and the getter then returns null.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class SCBaseFilterListViewHolder extends SCBaseListViewHolder implements IFilterListViewHolder {
	/**
	 * Each constant takes the next value of the counter shared by all holder classes. Java
	 * initializes SCBaseListViewHolder first, so these come after VD_LIST. The exact numbers still
	 * depend on the order in which classes are initialized, so descriptions must be built with
	 * these constants and not with literal integers.
	 */
	public static final int VD_BUTTON_SEARCH = nextVdIndex();
	public static final int VD_EDIT_SEARCH = nextVdIndex();
	public static final int VD_CONTAINER_FILTER_DISPLAY = nextVdIndex();
	public static final int VD_BUTTON_FILTER = nextVdIndex();
	public static final int VD_TEXT_CURRENT_FILTER = nextVdIndex();
	public static final int VD_BUTTON_CLEAR_FILTERS = nextVdIndex();
	public static final int VD_CONTAINER_FILTER = nextVdIndex();

	private final View _buttonSearch;
	private final EditText _editSearch;
	private final View _containerFilterDisplay;
	private final View _buttonFilter;
	private final TextView _textCurrentFilter;
	private final View _buttonClearFilters;
	private final View _containerFilter;
	
	public SCBaseFilterListViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
		_buttonSearch = vd.getView(v, VD_BUTTON_SEARCH);
		// The cast throws ClassCastException when the described view is not an EditText; a missing
		// view passes through as null.
		_editSearch = (EditText) vd.getView(v, VD_EDIT_SEARCH);
		_containerFilterDisplay = vd.getView(v, VD_CONTAINER_FILTER_DISPLAY);
		_buttonFilter = vd.getView(v, VD_BUTTON_FILTER);
		_textCurrentFilter = (TextView) vd.getView(v, VD_TEXT_CURRENT_FILTER);
		_buttonClearFilters = vd.getView(v, VD_BUTTON_CLEAR_FILTERS);
		_containerFilter = vd.getView(v, VD_CONTAINER_FILTER);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder#getItemContainerFilter()
	 */
	@Override
	public View getItemContainerFilter() {
		return _containerFilter;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder#getItemButtonSearch()
	 */
	@Override
	public View getItemButtonSearch(){
		return _buttonSearch;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder#getItemEditSearch()
	 */
	@Override
	public EditText getItemEditSearch() {
		return _editSearch;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder#getItemContainerFilterDisplay()
	 */
	@Override
	public View getItemContainerFilterDisplay(){
		return _containerFilterDisplay;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder#getItemButtonFilter()
	 */
	@Override
	public View getItemButtonFilter(){
		return _buttonFilter;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder#getItemTextCurrentFilter()
	 */
	@Override
	public TextView getItemTextCurrentFilter(){
		return _textCurrentFilter;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder#getItemButtonClearFilter()
	 */
	@Override
	public View getItemButtonClearFilter(){
		return _buttonClearFilters;
	}
	
	
}
