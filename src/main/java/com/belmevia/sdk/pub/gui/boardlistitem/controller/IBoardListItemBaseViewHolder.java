package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * Views common to all board rows.
 */
public interface IBoardListItemBaseViewHolder extends IPictureViewHolder, IListItemViewHolder {

	TextView getItemHeaderView();

	TextView getItemHeaderExtraView();

	TextView getItemFooterView();

	ImageView getItemStatusIcon();

	TextView getItemTime();
}
