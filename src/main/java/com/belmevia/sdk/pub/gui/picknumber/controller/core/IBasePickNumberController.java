package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.text.Editable;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of a number picker. The tag is handed back with the picked number.
 */
public interface IBasePickNumberController<V extends IBasePickNumberViewHolder> extends IController<V> {

	String getTag();

	void setTag(String tag);

	void onEditSearchTextChanged(TextView v, Editable text);
}
