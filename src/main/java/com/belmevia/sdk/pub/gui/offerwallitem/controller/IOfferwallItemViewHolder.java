package com.belmevia.sdk.pub.gui.offerwallitem.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * Views of one offer row.
 */
public interface IOfferwallItemViewHolder extends IPictureViewHolder, IListItemViewHolder {

	TextView getItemTextName();

	TextView getItemTextDescription();

	TextView getItemTextReward();

	TextView getItemTextFree();

	ImageView getItemImageType();

	TextView getItemAcronym();
}
