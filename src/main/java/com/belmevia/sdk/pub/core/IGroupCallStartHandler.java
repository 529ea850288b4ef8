package com.belmevia.sdk.pub.core;

import android.content.Context;

public interface IGroupCallStartHandler {
	/** Returns whether the start of the group call was handled. */
	boolean onGroupCallStarted(Context context, String groupId);
}
