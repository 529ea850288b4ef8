package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCOfferwallViewHolder extends SCBaseListViewHolder implements IOfferwallViewHolder {
	
	/**
	 * VD descriptor for the text status view
	 */
	public static final int VD_TEXT_STATUS   = nextVdIndex();

	
	private final TextView _textStatus;

	/**
	 * The SCBaseListViewHolder base class resolves the list view; this class
	 * additionally resolves the status text view.
	 *   
	 * @param view
	 * @param vd
	 */
	public SCOfferwallViewHolder(View view, SCViewDescription vd){
		super(view, vd);
		
		// Resolved through VD_TEXT_STATUS. This is the view that onShowStatusText() shows during a
		// reload and hides afterwards.
		_textStatus = (TextView) vd.getView(view, VD_TEXT_STATUS);
		
	}

	@Override
	public TextView getItemTextStatus() {
		return _textStatus;
	}

}
