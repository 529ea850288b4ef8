/*
 * Holds the board screen's views, adding the previous-events button to those of the filterable
 * list holder.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardViewHolder extends SCBaseFilterListViewHolder implements IBoardViewHolder {

	/**
	 * Index taken from the shared counter when the class loads and used to look up the button in
	 * the view description.
	 */
	public static final int VD_BUTTON_PREV = nextVdIndex();
	
	private final View _buttonPrev;
	
	public SCBoardViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
		
		_buttonPrev = vd.getView(v, VD_BUTTON_PREV);
	}

	@Override
	public View getItemButtonPrev() {
		return _buttonPrev;
	}

}
