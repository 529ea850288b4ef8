/*
 * Refreshes a group's data from the service when one of its messages arrives and, if the group's
 * private key has changed, reloads friends and message history. updateGroupForMessage drops
 * message ids it has already seen and passes new ones to updateGroup. updateGroup lets only one
 * update per group id run at a time, records the stored key pair at request time and hands the
 * work to a pool of three threads. The worker fetches and parses the group, reloads the key, and
 * compares the Base64 private keys. In its finally block it removes the group id, so later
 * requests for that group can run again.
 */
package com.belmevia.sdk.lib.core;

import android.util.Base64;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.security.C2Keystore;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.storage.Cache;

import java.security.KeyPair;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SecureGroupLoaderHandler {

	/**
	 * Eagerly created singleton; the constructor is private, so instance() is the only way in.
	 */
	private static SecureGroupLoaderHandler __instance = new SecureGroupLoaderHandler();
	/**
	 * At most three groups update at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService _executor = Executors.newFixedThreadPool(3);
	private final Cache<String, String> _processedMessages = new Cache<String, String>(100);
	/**
	 * Group ids whose worker is queued or running, guarded by synchronizing on the set itself.
	 */
	private final Set<String> _processingGroups = new HashSet<String>();
	
	public static SecureGroupLoaderHandler instance(){
		return __instance;
	}
	
	private SecureGroupLoaderHandler(){};
	
	public void updateGroupForMessage(String groupid, String mid){
		Ln.d("fc_tmp", "SecureGroupLoaderHandler.updateGroupForMessage() - groupid: %s, mid: %s", groupid, mid);
		// A repeated mid is ignored even if it comes with a different group id.
		if(_processedMessages.containsKey(mid)){
			Ln.d("fc_tmp", "SecureGroupLoaderHandler.updateGroupForMessage() - message already processed: %s -> ignore", mid);
		}else{
			// The mid is marked before updateGroup runs, so if that group is already being
			// processed, this message starts no later update.
			_processedMessages.put(mid, null);
			updateGroup(groupid);
		}
	}
	
	public void updateGroup(String groupid){
		Ln.d("fc_tmp", "SecureGroupLoaderHandler.updateGroup() - groupid: %s", groupid);
		// Check and add happen in one synchronized block, so two threads passing the same group id
		// cannot both start a worker.
		synchronized(_processingGroups){
			if(_processingGroups.contains(groupid)){
				Ln.d("fc_tmp", "SecureGroupLoaderHandler.updateGroup() - already processing groupid: %s -> igonre", groupid);
				return;
			}else{
				_processingGroups.add(groupid);
			}
		}
		
		// The key is read on the calling thread before the worker runs; the worker compares this
		// snapshot with the key it loads after fetching the group.
		KeyPair kp = C2Keystore.instance().loadUserKey(C2CallSdk.context(), groupid);
		_executor.execute(new UpdateGroup(groupid, kp));
	}
	
	
	private class UpdateGroup implements Runnable{
		
		private final String _groupid;
		private final String _curPrvKey;
		
		public UpdateGroup(String groupid, KeyPair kp){
			_groupid = groupid;
			// A missing key pair becomes null, so any key found later counts as new at the
			// comparison in run().
			_curPrvKey = kp != null ? Base64.encodeToString(kp.getPrivate().getEncoded(), Base64.NO_WRAP) : null;
		}
		
		@Override
		public void run() {
			Ln.d("fc_tmp", "SecureGroupLoaderHandler.UpdateGroup.run() - groupid: %s", _groupid);
			try {
				String groupXml = C2CallServiceMediator.instance().getGroup(_groupid);
				
				if(!StringExtra.isNullOrEmpty(groupXml)){
					SCFriendGroup group = SCFriendGroup.fromXml(groupXml);
					// An unparsable group ends the run early; the finally block still releases the
					// group id.
					if(group == null){
						Ln.w("fc_tmp", "* * * Warning - SecureGroupLoaderHandler.UpdateGroup.run() - group is null, xml was: %s", groupXml);
						return;
					}
					KeyPair new_kp = C2Keystore.instance().loadUserKey(C2CallSdk.context(), _groupid);
					Ln.d("fc_tmp", "SecureGroupLoaderHandler.UpdateGroup.run() - new key: %s", new_kp);
					if(new_kp == null){
						Ln.w("fc_tmp", "* * * Warning - SecureGroupLoaderHandler.UpdateGroup.run() - new key is null", new_kp);
						return;
					}
					
					String newPrvKey = Base64.encodeToString(new_kp.getPrivate().getEncoded(), Base64.NO_WRAP);
					Ln.d("fc_tmp", "SecureGroupLoaderHandler.UpdateGroup.run() - old prv.-key present: %b", _curPrvKey != null);
					Ln.d("fc_tmp", "SecureGroupLoaderHandler.UpdateGroup.run() - new prv.-key present: %b", newPrvKey != null);

					// Example: a null snapshot and a newly stored key make equals return false, so
					// friends and message history are refreshed.
					if(!newPrvKey.equals(_curPrvKey)){
						Ln.d("fc_tmp", "SecureGroupLoaderHandler.UpdateGroup.run() - new prv.-key found -> refresh message history");
						C2CallServiceMediator.instance().refreshFriends();
						C2CallServiceMediator.instance().refreshMSGHistory();
					}
				}else{
					Ln.w("fc_tmp", "* * * Warning - SecureGroupLoaderHandler.UpdateGroup.run() - groupxml is null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				synchronized (_processingGroups) {
					_processingGroups.remove(_groupid);
				}
				Ln.d("fc_tmp", "SecureGroupLoaderHandler.UpdateGroup.run() - done. - groupid: %s", _groupid);
			}
		}
		
	}
}
