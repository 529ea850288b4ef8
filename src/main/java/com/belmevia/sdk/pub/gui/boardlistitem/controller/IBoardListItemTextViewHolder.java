package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.widget.TextView;

/**
 * Views of a text board row.
 */
public interface IBoardListItemTextViewHolder extends IBoardListItemBaseViewHolder {

	TextView getTextView();
}
