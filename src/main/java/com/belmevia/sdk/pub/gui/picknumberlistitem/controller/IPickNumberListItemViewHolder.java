package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of one pick-number row.
 */
public interface IPickNumberListItemViewHolder extends IViewHolder {

	TextView getItemTextName();

	TextView getItemTextType();

	TextView getItemTextNumber();

	ImageView getItemIconType();
}
