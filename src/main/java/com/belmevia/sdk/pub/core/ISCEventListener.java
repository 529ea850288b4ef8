/*
 * Callback contract that receives an IC2CallEvent.Stub through its single onEvent method.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;

public interface ISCEventListener {
	void onEvent(IC2CallEvent.Stub evt);
}
