/*
 * Keeps an online status per address in a synchronized map, shared through a singleton, and
 * notifies Observers when update changes it. With presence handling version 1, update treats the
 * incoming map as a full snapshot; with any other version, as a set of changes. getData returns
 * the live map itself, not a copy.
 */
package com.belmevia.sdk.lib.data.presence;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class PresenceProvider  extends Observable{
    
    /**
     * Created eagerly; the constructor is public, so other instances with their own maps can
     * exist.
     */
    private static PresenceProvider __instance = new PresenceProvider();
    
    public static PresenceProvider instance(){
	return __instance;
    }
	
    private final Map<String, SCOnlineStatus> _data;

    public PresenceProvider(){
        // Iterating the map returned by getData happens outside this object's lock.
        _data = Collections.synchronizedMap(new HashMap<String, SCOnlineStatus>());
    }
    
    public synchronized boolean update(Map<String, SCOnlineStatus> data){
	try{
	    boolean result = false;
	    if(AndroidSipHandler.getPresenceHandlingVersion() == 1){
		// Offline entries are dropped first so that they do not spoil the comparison; with
		// {a:Online, b:Offline} stored and {a:Online} incoming, the maps then match and false is
		// returned.
		removeOfflineItems();
		Ln.d("fc_eventlistener", "PresenceProvider.update():\n%s\n%s", _data, data);
		// data must be non-null on this path, or equals throws.
		if(data.equals(_data)){
		    Ln.d("fc_eventlistener", "PresenceProvider.update() - no update needed");
		    return result;
		}
		
		// Every remaining entry is marked Offline before the snapshot is copied over it, so
		// addresses missing from the snapshot end up Offline.
		resetOnlineStatus();		
		_data.putAll(data);
	    }
	    else{
		// Only incoming values that differ count as change, and addresses absent from data keep
		// their stored status.
		boolean somethingChanged = checkChange(data);
		Ln.d("fc_eventlistener", "PresenceProvider.update() - somethingChanged (X-Version=2): %b", 
			somethingChanged);
		if(!somethingChanged)
		    return result;
		_data.putAll(data);
	    }
	    
	    // setChanged is needed, because without it notifyObservers does nothing; observers run
	    // while this lock is held.
	    setChanged();
	    notifyObservers();
	    result = true;
	    return result; 
	}
	finally{	    
	    // Runs on every exit, including the early returns, so the stored map is always logged.
	    Ln.d("fc_eventlistener", "PresenceProvider.update() - data: %s", _data);
	}
    }
    
    private synchronized boolean checkChange(Map<String, SCOnlineStatus> data){
	boolean result = false;
	if(data != null){
	    for(Map.Entry<String, SCOnlineStatus> curEntry : data.entrySet()){
		// Comparison is by reference, which suits enum constants; an address not yet stored
		// compares against null and so counts as a change.
		if(curEntry.getValue() != _data.get(curEntry.getKey())){
		    result = true;
		    break;
		}		 
	    }
	}
	    
	    return result;
    }
    
    private synchronized void removeOfflineItems(){
	List<String> toRemove = new ArrayList<String>();
	for(Map.Entry<String, SCOnlineStatus> curEntry : _data.entrySet()){
	    if(curEntry.getValue() == SCOnlineStatus.Offline)
		toRemove.add(curEntry.getKey());
	}
	
	for(String cur : toRemove){
	    _data.remove(cur);
	}
    }
    
    private synchronized void resetOnlineStatus(){
	for(Map.Entry<String, SCOnlineStatus> curEntry : _data.entrySet()){
	    curEntry.setValue(SCOnlineStatus.Offline);		   
	}		
    }
    
    public synchronized Map<String, SCOnlineStatus> getData(){
    	return _data;
    }
    
    /**
     * Writes directly and does not notify observers.
     */
    public synchronized void setStatus(String address, SCOnlineStatus status){
    	_data.put(address, status);
    }
    
    public synchronized SCOnlineStatus get(String address){
    	return get(address, SCOnlineStatus.Offline);
    }
    
    /**
     * A null address, an unknown address or a stored null all give defVal.
     */
    public synchronized SCOnlineStatus get(String address, SCOnlineStatus defVal){
	if(address != null){
	    SCOnlineStatus result = _data.get(address);
	    defVal = (result != null) ? result : defVal;
	}
	return defVal;
    }
}
