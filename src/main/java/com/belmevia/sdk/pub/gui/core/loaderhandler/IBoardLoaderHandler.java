package com.belmevia.sdk.pub.gui.core.loaderhandler;

import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

public interface IBoardLoaderHandler<L> extends ILoaderhandler<L> {

	void restart(boolean updateUser, String filter);

	void setFilterQuery(String filterQuery);

	String getFilterQuery();

	void setFilterMask(int filterMask);

	int getFilterMask();

	void setFilterUserId(String filterUserId);

	String getFilterUserid();

	void setLimit(int limit);

	int getLimit();

	void incLimit(int limitInc);

	/**
	 * Number of rows matching the filter, regardless of the limit.
	 */
	long getNoLimitResultCount();
}
