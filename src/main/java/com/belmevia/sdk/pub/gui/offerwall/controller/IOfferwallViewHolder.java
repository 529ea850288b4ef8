package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListViewHolder;

/**
 * Views of the offer wall: the offer list and a status text.
 */
public interface IOfferwallViewHolder extends IListViewHolder {

	TextView getItemTextStatus();
}
