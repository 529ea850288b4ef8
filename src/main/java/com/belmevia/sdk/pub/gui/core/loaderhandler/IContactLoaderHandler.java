package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.database.Cursor;

import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

public interface IContactLoaderHandler extends ILoaderhandler<Cursor> {

	void setFilterQuery(String query);

	String getFilterQuery();
}
