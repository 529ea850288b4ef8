package com.belmevia.sdk.pub.core;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCPushMessage;

/**
 * Handles the push messages the push message service receives, by kind.
 */
public interface IPushHandler {
	void onTextMessage(Context context, SCPushMessage message);

	void onCallmeMessage(Context context, SCPushMessage message);

	void onIncomingCall(Context context, SCPushMessage message, String caller);

	void onSystemMessage(Context context, SCPushMessage message);
}
