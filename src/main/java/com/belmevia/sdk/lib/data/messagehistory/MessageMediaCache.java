/*
 * Process-wide store of media location, thumbnail location and media text, keyed by board event
 * id, used to complete board event media data that lacks them. The put methods create an entry on
 * demand and set one field, while put replaces an entry whole. fillMessage copies cached fields
 * into a message's media data, and the getters read single fields, returning null for unknown ids.
 * Each single map call is synchronized through the wrapped map.
 */
package com.belmevia.sdk.lib.data.messagehistory;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMediaData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MessageMediaCache {
	
	/**
	 * One cache entry; any field stays null until its put method is called.
	 */
	public static class MediaStruct {
		public String media;
		public String thumb;
		public String text;
		
		public MediaStruct() {}
		public MediaStruct(String media, String thumb, String text) {
			this.media = media;
			this.thumb = thumb;
			this.text = text;
		}
		
		@Override
		public String toString(){
			return String.format("media: %s; thumb: %s; text: %s", media, thumb, text); 
		}
	}

	
	//Data
	private final Map<String, MediaStruct> _data;
	
	//Singleton
	private static MessageMediaCache __instance = new MessageMediaCache();
	public static MessageMediaCache instance() {return __instance;}
	
	private MessageMediaCache() {
		_data = Collections.synchronizedMap(new HashMap<String, MessageMediaCache.MediaStruct>());
	}
	
	public void clear() {_data.clear();}
	public int size() {return _data.size();}
	
	public MediaStruct remove(String boardEventId) {return _data.remove(boardEventId);}
	public void putMedia(String boardEventId, String media) {
		MediaStruct data = ensureExistence(boardEventId);
		data.media = media;
	}
	
	public void putThumb(String boardEventId, String thumb) {
		MediaStruct data = ensureExistence(boardEventId);
		data.thumb = thumb;
	}
	
	public void putText(String boardEventId, String text) {
		MediaStruct data = ensureExistence(boardEventId);
		data.text = text;
	}
	
	/**
	 * Replaces the whole entry, discarding fields set earlier through putMedia, putThumb or
	 * putText.
	 */
	public void put(String boardEventId, MediaStruct data) {
		_data.put(boardEventId, data);
	}
	
	/**
	 * Fills only fields that are null or empty in the message's media data, so values already
	 * present win. Returns true if any field was set, even when the cached value was itself null.
	 * Example: location set, thumb empty and text null gives thumb and text from the cache and
	 * returns true.
	 */
	public boolean fillMessage(SCBoardEventData message) {
		boolean changed = false;
		if(message != null && message.getId() != null) {
			MediaStruct ms = _data.get(message.getId());
			if(ms != null) {
				SCMediaData mediaData = message.getMediaData();
				if(mediaData != null) {
					if(StringExtra.isNullOrEmpty(mediaData.getLocation())) {
						mediaData.setLocation(ms.media);
						changed = true;
					}
					if(StringExtra.isNullOrEmpty(mediaData.getThumbLocation())) {
						mediaData.setThumbLocation(ms.thumb);
						changed = true;
					}
					if(StringExtra.isNullOrEmpty(mediaData.getMediaText())) {
						mediaData.setMediaText(ms.text);
						changed = true;
					}
				}
			}
		}
		
		return changed;
	}
	
	public String getMedia(String boardEventId) {
		MediaStruct data = _data.get(boardEventId);
		return data != null? data.media : null;
	}
	
	public String getThumb(String boardEventId) {
		MediaStruct data = _data.get(boardEventId);
		return data != null? data.thumb : null;
	}
	
	public String getText(String boardEventId) {
		MediaStruct data = _data.get(boardEventId);
		return data != null? data.text : null;
	}
	
	/**
	 * Returns the existing entry or stores and returns a new empty one, so the put methods update
	 * fields in place.
	 */
	private MediaStruct ensureExistence(String boardEventId) {
		MediaStruct data = _data.get(boardEventId);
		if(data == null) {
			data = new MediaStruct();
			_data.put(boardEventId, data);
		}
		return data;
	}
	
	
}
