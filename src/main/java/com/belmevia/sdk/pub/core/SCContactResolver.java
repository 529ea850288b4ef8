/*
 * Resolves display names for user ids and friend records and memoizes them per user id.
 * getDisplayNameByUserid checks the cache, then the friend database, then the phone number cache.
 * getDisplayNameByFriend builds a name from the record's names, email or id, first trying a
 * matching phone-book person when names and email are all blank. The constructor subscribes to the
 * SCCoreFacade event bus so that every SCFriendsUpdateEvent empties the cache, and clear() empties
 * both caches.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.DisplayNameStyle;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCFriendsUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.storage.Cache;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.Person;

import java.util.Collections;
import java.util.Map;

public class SCContactResolver implements IContactResolver {
	
	/**
	 * Created with 1024 as its Cache argument and wrapped with Collections.synchronizedMap, so
	 * each get, put and clear is synchronized.
	 */
	private Map<String, String> _cache = 
			Collections.synchronizedMap(new Cache<String, String>(1024));
	
	public SCContactResolver() {
		SCCoreFacade.instance().subscribe(this);
		
	}
	
	
	@SCEventCallback
	private void onEvent(SCFriendsUpdateEvent evt) {
		Ln.d("fc_tmp", "SCContactResolver.onEvent() - evt: %s", evt);
		
		// Friend data changed and cached names may be stale, so every entry is dropped to force
		// fresh lookups.
		_cache.clear();
	}

	@Override
	public String getDisplayNameByUserid(String userid, boolean checkAsNumber){
		
		String n = _cache.get(userid);
		// On a cache miss a friend record wins; otherwise the id is looked up as a phone number
		// only when checkAsNumber is set, and else the raw id itself becomes the name.
		if(n == null){

			try {
				SCFriendData fd = (SCFriendData)SCFriendData.dao().queryForId(userid);
				if(fd != null){
					n = getDisplayNameByFriend(fd);
				}
				else if(checkAsNumber){
					n = C2CallSdk.phoneNumberCache().lookupName(userid);
				}
				else{
					n = userid;
				}				
			} catch (Exception e) {
				e.printStackTrace();
				// Any lookup failure falls back to showing the raw user id.
				n = userid; 
			}
			
			if(!StringExtra.isNullOrEmpty(userid, n)){
				_cache.put(userid, n);
			}
		}
		
		return n;
	}
	
	@Override
	public String getDisplayNameByFriend(IBaseFriendData fd){
		String dname = null;

		if(fd != null) {
			try{
				// Only a record with no first name, last name or email tries the phone-book person
				// for that record, and a non-empty displayName from it is returned directly.
				if(StringExtra.isNullOrEmpty(fd.getFirstname()) && StringExtra.isNullOrEmpty(fd.getLastname()) 
						&& StringExtra.isNullOrEmpty(fd.getEmail()))
				{
					Person contact = C2CallSdk.phoneNumberCache().lookupPerson(fd);
					if(contact != null && !StringExtra.isNullOrEmpty(contact.displayName())){
						return contact.displayName();
					}
				}
				// Also reached when the phone-book lookup gives nothing; an exception here leaves
				// dname null.
				dname = getDisplayName(fd, DisplayNameStyle.FirstSecond);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return dname;
	}
	
	@Override
	public void clear() {
		C2CallSdk.phoneNumberCache().clear();
		_cache.clear();
	}

	
	/**
	 * Fallback chain: the formatted names, then the email, then the user id if it looks like a
	 * phone number, else the localized unknown label; friendData must not be null.
	 */
	public String getDisplayName(IBaseFriendData friendData, DisplayNameStyle style) {
		String dname = getDisplayNameByNamesOnly(style, friendData);

		String email = friendData.getEmail();
		String userid = friendData.getId();

		if(StringExtra.isNullOrEmpty(dname)){
			dname = email;
		}
		
		if(StringExtra.isNullOrEmpty(dname)){
			if(StringExtra.isPhonenumber(userid)){
				dname = userid;
			}	
			else{
				dname = C2CallSdk.instance().getContext().getString(R.string.sc_std_label_unknown);
			}
		}
		
		return dname;
	}
	
	protected String getDisplayNameByNamesOnly(DisplayNameStyle style,
			IBaseFriendData friendData) {
		String dname = null;
		String firstname = friendData.getFirstname();
		String lastname = friendData.getLastname();
		// None is formatted like FirstSecond. In SecondCommaFirst the comma is inserted only when
		// the last-name part is non-empty, so a record with only a first name gets just that name.
		// Any other style returns null.
		switch(style){
		case None:
		case FirstSecond:
			dname = StringExtra.toNiceString(firstname).trim();
			if(!StringExtra.isNullOrEmpty(lastname)){
				dname += " " + StringExtra.toNiceString(lastname).trim();
			}
			break;
		case SecondFirst:
			dname = StringExtra.toNiceString(lastname).trim();
			if(!StringExtra.isNullOrEmpty(firstname)){
				dname += " " + StringExtra.toNiceString(firstname).trim();
			}
			break;
		case SecondCommaFirst:
			dname = StringExtra.toNiceString(lastname).trim();
			if(!StringExtra.isNullOrEmpty(firstname)){
				if(!StringExtra.isNullOrEmpty(dname)){
					dname += ", ";
				}
				
				dname += StringExtra.toNiceString(firstname).trim();
			}
			break;
		default:
			break;
		}
		return dname;
	}
	
}
