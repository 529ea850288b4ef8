package com.belmevia.sdk.pub.gui.core.loaderhandler;

import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

public interface IFriendLoaderHandler<L> extends ILoaderhandler<L> {

	void setFilterQuery(String query);

	String getFilterQuery();

	void setFilterMask(int filterMask);

	int getFilterMask();
}
