package com.belmevia.sdk.pub.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the ids of new incoming messages in two indexes, per user and line and per user alone.
 * Both hold the same ids and must be updated together.
 */
public class SCNewMessageCache {
    private static SCNewMessageCache __instance = new SCNewMessageCache();
    private Map<UseridAndLine, Set<String>> _useridAndLineCache = new ConcurrentHashMap<UseridAndLine, Set<String>>();
	private Map<String, Set<String>> _useridCache = new ConcurrentHashMap<String, Set<String>>();
	
	public static SCNewMessageCache instance(){
		return __instance;
	}
	
	private SCNewMessageCache(){
		
	}
	
	public void onHandleMessage(SCBoardEventData data){
		if(data != null){
			SCBoardEventType et = data.getManager().getEventType();
			// A null event type counts as not incoming, so such events are ignored, as are calls.
			boolean incoming = et != null ? et.isIncoming() : false;
			if(incoming && !et.isCall()){
				onHandleMessage(data.getUserid(), data.getLine(), data.getId(), data.getStatus());
			}
		}
	}
	
	private void onHandleMessage(String userid, String line, String callid, int status){
		Ln.d("fc_tmp", "SCNewMessageCache.onHandleMessage() - userid: %s, line: %s, callid: %s, status: %d", userid, line, callid, status);
		if(!StringExtra.isNullOrEmpty(userid)){
			switch(status){
				// Status 4 removes the id from every set; any other status adds it.
				case SCBoardEventManager.STATUS_READ:
					Ln.d("fc_tmp", "\t -> remove");
					remove(callid);
					break;
				default:
					Ln.d("fc_tmp", "\t -> add");
					add(userid, line, callid);
					break;
			}
		}
	}
	
	public void add(String userid, String line, String callid){
		if(!StringExtra.isNullOrEmpty(userid)){
			// The id goes into both the user-and-line set and the user set, so either lookup finds
			// it.
			Set<String> msgs = getNewMessages(userid, line);
			msgs.add(callid);
			msgs = getNewMessages(userid);
			msgs.add(callid);
		}
	}
	
	/**
	 * Every set in both indexes is scanned because the id's owner is not known. Emptied sets stay
	 * in the maps.
	 */
	public void remove(String callid){
		if(!StringExtra.isNullOrEmpty(callid)){
			Iterator<Set<String>> iter = _useridAndLineCache.values().iterator();
			while(iter.hasNext()){
				Set<String> cur = iter.next();
				cur.remove(callid);
			}
			iter = _useridCache.values().iterator();
			while(iter.hasNext()){
				Set<String> cur = iter.next();
				cur.remove(callid);
			}
		}
	}
	
	/**
	 * Returns the live stored set, created on first use, so changes by callers show up in the
	 * cache. A null or empty userid gets a fresh set that is never stored, so additions to it are
	 * lost.
	 */
	public Set<String> getNewMessages(String userid){
		if(StringExtra.isNullOrEmpty(userid)){
			return Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		}else{
			Set<String> ret = _useridCache.get(userid);
			if(ret == null){
				ret = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
				_useridCache.put(userid, ret);
			}
			return ret;
		}
	}
	
	public Set<String> getNewMessages(String userid, String line){
		if(StringExtra.isNullOrEmpty(userid)){
			return Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		}else{
			UseridAndLine k = new UseridAndLine(userid, line);
			Set<String> ret = _useridAndLineCache.get(k);
			if(ret == null){
				ret = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
				_useridAndLineCache.put(k, ret);
			}
			return ret;
		}
	}
	
	/**
	 * Map key for user plus line. userid must not be null, since equals and hashCode dereference
	 * it. line may be null, and a null line equals only another null line.
	 */
	private static class UseridAndLine{
		public String userid;
		public String line;
		
		public UseridAndLine(final String userid, final String line){
			this.line = line;
			this.userid = userid;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			UseridAndLine key = (UseridAndLine) o;

			if (!userid.equals(key.userid)) return false;
			if (line != null ? !line.equals(key.line) : key.line != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = userid.hashCode();
			result = 31 * result + (line != null ? line.hashCode() : 0);
			return result;
		}
	}
}
