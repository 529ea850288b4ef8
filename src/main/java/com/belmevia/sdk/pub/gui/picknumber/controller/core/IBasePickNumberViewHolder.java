package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * Views of a number picker: search field, number list and filter text.
 */
public interface IBasePickNumberViewHolder extends IViewHolder {

	EditText getItemEditSearch();

	ListView getItemList();

	TextView getItemTextFilter();
}
