/*
 * Holds the ListView found through the VD_LIST entry of a view description and exposes it as the
 * list of an IListViewHolder.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;

public class SCBaseListViewHolder extends SCBaseViewHolder implements IListViewHolder {
	public static final int VD_LIST = nextVdIndex();
	private final ListView _listView;
	
	
	public SCBaseListViewHolder(View v, SCViewDescription vd) {
		super(vd);
		// A missing entry gives null; a described view that is not a ListView throws
		// ClassCastException.
		_listView = (ListView) vd.getView(v, VD_LIST);
		
		Ln.d("fc_tmp", "BaseListViewHolder.<init> - list: %s, ViewDescription: %s", _listView, vd);

	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.core.controller.IListViewHolder#getItemList()
	 */
	@Override
	public ListView getItemList(){
		return _listView;
	}
}
