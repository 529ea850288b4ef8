package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public interface IFilterListViewHolder extends IListViewHolder {

	View getItemContainerFilter();

	View getItemButtonSearch();

	EditText getItemEditSearch();

	View getItemContainerFilterDisplay();

	View getItemButtonFilter();

	TextView getItemTextCurrentFilter();

	View getItemButtonClearFilter();
}
