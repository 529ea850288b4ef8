package com.belmevia.sdk.pub.gui.core.loaderhandler;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

public interface IGroupDetailLoaderHandler<L> extends ILoaderhandler<L> {

	void setGroup(SCFriendGroup group);

	void setListModus(SCListModus modus);
}
