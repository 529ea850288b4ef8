package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

/**
 * Views of the board screen.
 */
public interface IBoardViewHolder extends IFilterListViewHolder {

	View getItemButtonPrev();
}
