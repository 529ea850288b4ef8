/*
 * Base for handlers that react to a group call starting. After subscribe() registers the instance
 * with the SCCoreFacade event bus, each SCGroupCallStartedEvent arrives on the main thread. It is
 * forwarded to the subclass's onGroupCallStarted with the SDK context and the event value as the
 * group id, and unsubscribe() stops delivery.
 */
package com.belmevia.sdk.pub.core;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallStartedEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

public abstract class SCBaseGroupCallStartHandler implements IGroupCallStartHandler  {
	
	public void subscribe() {
		SCCoreFacade.instance().subscribe(this);
	}
	
	public void unsubscribe() {
		SCCoreFacade.instance().unsubscribe(this);
	}
	
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(SCGroupCallStartedEvent evt) {
		Ln.d("fc_tmp", "SCBaseGroupCallStartHandler.onEvent() - evt: %s", evt);
		
		// The boolean result of onGroupCallStarted is discarded here.
		onGroupCallStarted(C2CallSdk.context(), evt.getValue());
	}

	@Override
	public abstract boolean onGroupCallStarted(Context context, String groupId);
}
