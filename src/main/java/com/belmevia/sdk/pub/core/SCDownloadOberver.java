package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCBaseTransferEvent;
import com.belmevia.sdk.pub.eventbus.events.SCDownloadEvent;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.storage.Cache;

import java.util.Collections;
import java.util.Map;

/**
 * Keeps the latest transfer event per key, up to 256 entries, so a transfer's state can be looked
 * up after its event has passed. Events are only recorded between subscribe and unsubscribe.
 */
public class SCDownloadOberver {
	private static SCDownloadOberver __instance = new SCDownloadOberver();
	private Map<String, SCBaseTransferEvent> _cache = Collections.synchronizedMap(new Cache<String, SCBaseTransferEvent>(256));
	
	public static SCDownloadOberver instance(){
		return __instance;
	}
	
	private SCDownloadOberver(){
		
	}
	
	public void subscribe(){
		SCCoreFacade.instance().subscribe(this);
	}

	public void unsubscribe(){
		SCCoreFacade.instance().unsubscribe(this);
	}
	
	@SCEventCallback
	private synchronized void onEvent(SCDownloadEvent evt){
		// Downloads and uploads share one key space, so the later event for a key replaces the
		// earlier one.
		_cache.put(evt.getKey(), evt);
	}
	
	@SCEventCallback
	private synchronized void onEvent(SCUploadEvent evt){
		_cache.put(evt.getKey(), evt);
	}
	
	public SCBaseTransferEvent get(String key){
		return _cache.get(key);
	}
	
	public void clear(){
		_cache.clear();
	}
}
