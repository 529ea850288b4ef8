/*
 * Listens to SDK messaging events and keeps two shared static lists on Application in step.
 * idsInSafeMode holds user ids whose board received a START_SAFE_MODE message. messagesInSafeMode
 * collects board events whose user id is in that list. Incoming and outgoing board events follow
 * the same steps: let the superclass handle the event, refresh BoardHistoryFragment if one exists,
 * then compare the description with the start and stop markers. Only the incoming path sends
 * BROADCAST_UPDATE_SAFE_MODE after a marker.
 */
package com.zalrerel.chatin.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCEventListenerFacade;
import com.zalrerel.chatin.Application;
import com.zalrerel.chatin.fragments.BoardHistoryFragment;
import com.zalrerel.chatin.fragments.MySCBoardFragment;
import com.zalrerel.chatin.fragments.MySCNewMessageFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MySCEventListnerFacade extends SCEventListenerFacade {
	
	/**
	 * Used only to send the mode-change broadcast; when it is null, the broadcasts are skipped.
	 */
	Context context;
	
	public MySCEventListnerFacade(Context _context)
	{
		context = _context;
	}

	@Override
	public void onIncomingBoardEvent(SCBoardEventData data, SCEventSource source) {
		Log.d("onIncomingBoardEvent", data.getId());
		super.onIncomingBoardEvent(data, source);
		// The fragment is reached through a static instance that is null when none exists, so the
		// check avoids refreshing a missing list.
		if(BoardHistoryFragment.instance() != null)
			BoardHistoryFragment.instance().notifyListUpdate();
		if(data.getDescription().equals(MySCBoardFragment.START_SAFE_MODE)){
			// The list is created lazily, so either marker can arrive first without finding a null
			// list.
			if(Application.idsInSafeMode == null)
				Application.idsInSafeMode = new ArrayList<>();
			// The contains check keeps each user id in the list at most once, so repeated start
			// messages add no duplicates and a single stop removes the id.
			if(!Application.idsInSafeMode.contains(data.getUserid()))
				Application.idsInSafeMode.add(data.getUserid());
			
			if(context != null)
				context.sendBroadcast(new Intent(MySCNewMessageFragment.BROADCAST_UPDATE_SAFE_MODE));
			
			
		}
		else if(data.getDescription().equals(MySCBoardFragment.STOP_SAFE_MODE)){
			if(Application.idsInSafeMode == null)
				Application.idsInSafeMode = new ArrayList<>();
			if(Application.idsInSafeMode.contains(data.getUserid()))
				Application.idsInSafeMode.remove(data.getUserid());
			
			if(context != null)
				context.sendBroadcast(new Intent(MySCNewMessageFragment.BROADCAST_UPDATE_SAFE_MODE));
		}
		else
		{
			// Ordinary messages are recorded only while their user id is in the list; the marker
			// messages themselves are never stored.
			if(Application.idsInSafeMode != null && Application.idsInSafeMode.contains(data.getUserid()))
			{
				if(Application.messagesInSafeMode == null)
					Application.messagesInSafeMode = new ArrayList<>();
				Application.messagesInSafeMode.add(data);
			}
		}
	}

	@Override
	public void onEvent(String from, String eventName, String message) {
		Log.d("onEvent", eventName+" "+message);
		super.onEvent(from, eventName, message);
	}

	@Override
	public void onOutgoingBoardEvent(SCBoardEventData data, SCEventSource source) {
		super.onOutgoingBoardEvent(data, source);
		// Unlike the incoming path, this calls updateListView rather than notifyListUpdate, and no
		// broadcast follows a marker.
		if(BoardHistoryFragment.instance() != null)
			BoardHistoryFragment.instance().updateListView();
		if(data.getDescription().equals(MySCBoardFragment.START_SAFE_MODE)){
			if(Application.idsInSafeMode == null)
				Application.idsInSafeMode = new ArrayList<>();
			if(!Application.idsInSafeMode.contains(data.getUserid()))
				Application.idsInSafeMode.add(data.getUserid());
			
			
		}
		else if(data.getDescription().equals(MySCBoardFragment.STOP_SAFE_MODE)){
			if(Application.idsInSafeMode == null)
				Application.idsInSafeMode = new ArrayList<>();
			if(Application.idsInSafeMode.contains(data.getUserid()))
				Application.idsInSafeMode.remove(data.getUserid());
		}
		else
		{
			if(Application.idsInSafeMode != null && Application.idsInSafeMode.contains(data.getUserid()))
			{
				if(Application.messagesInSafeMode == null)
					Application.messagesInSafeMode = new ArrayList<>();
				Application.messagesInSafeMode.add(data);
			}
		}
	}

	@Override
	public void onIncomingCall(String from, String to, SCCallStatus status,
			boolean isVideo) {
		super.onIncomingCall(from, to, status, isVideo);
		Log.d("Example Application","OnIncommingCall event");
	}

	@Override
	public void onUpdateFriends(List<SCFriendData> friends) {
		super.onUpdateFriends(friends);
	}

	@Override
	public void onNewRelations(Set<String> friends) {
		super.onNewRelations(friends);
		if(BoardHistoryFragment.instance() != null)
			BoardHistoryFragment.instance().notifyListUpdate();
	}

	
}
