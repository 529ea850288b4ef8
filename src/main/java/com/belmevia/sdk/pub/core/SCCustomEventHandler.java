/*
 * Singleton that, once subscribe() registers it with the SCCoreFacade event bus, watches
 * SCCustomEvent names. When a name matches SCEVNT_RECALL, ignoring case, it calls updateBoard() on
 * the facade; every other name is only logged. unsubscribe() stops delivery.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCCustomEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

public class SCCustomEventHandler {
	public static final String SCEVNT_RECALL = "SCEVNT_RECALL"; 
	
	private static SCCustomEventHandler __instance = new SCCustomEventHandler();
	
	public static SCCustomEventHandler instance(){
		return __instance;
	}
	
	private SCCustomEventHandler(){}
	
	public void subscribe(){
		SCCoreFacade.instance().subscribe(this);
	}
	
	public void unsubscribe(){
		SCCoreFacade.instance().unsubscribe(this);
	}

	@SCEventCallback
	private void onEvent(SCCustomEvent evt){
		Ln.d("fc_tmp", "SCCustomEventHandler.onEvent() - evt: %s", evt);
		String name = evt.getEventName();
		if(SCEVNT_RECALL.equalsIgnoreCase(name)) {
			SCCoreFacade.instance().updateBoard();
		}
	}
	

}
