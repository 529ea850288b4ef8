package com.belmevia.sdk.pub.gui.core.controller;

import android.widget.ListView;

public interface IListViewHolder extends IViewHolder {
	ListView getItemList();
}
