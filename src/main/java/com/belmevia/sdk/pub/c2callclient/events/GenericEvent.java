/*
 * Carries free-form string parameters built from key-value pairs.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.util.StringPair;

import java.util.HashMap;

public class GenericEvent extends SCEvent {
	
	private HashMap<String, String> _params;
	
	public GenericEvent(SCEventSource src, StringPair... params) {
		super(C2CallEventType.Generic, src);
		// With no pairs, _params stays null, so getParams returns null and getParam returns null
		// for any key. For a repeated key the later pair wins: (a,1),(a,2) gives "2".
		if(params != null && params.length > 0) {
			_params = new HashMap<String, String>();
			for(StringPair curPair: params) {
				_params.put(curPair.first, curPair.second);
			}
		}
	}
	
	public HashMap<String, String> getParams() {
		return _params;
	}
	
	public String getParam(String key) {
		return _params == null ? null : _params.get(key);
	}

}
