/*
 * Resolves phone numbers and friend records to device contacts and keeps the results in four maps,
 * each a Cache of 2048 wrapped by Collections.synchronizedMap. lookupPerson(String) always queries
 * the contacts store through ContactsHelper and, on a hit, writes the display name, contact id and
 * number type into the maps keyed by the number as passed. lookupName, lookupId and
 * lookupNumberType read those maps with a trimmed key and fall back to that search on a miss.
 * lookupPerson(IBaseFriendData) tries the friend's own number first, then each listed number, and
 * records the outcome under the friend id.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.storage.Cache;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.ContactsHelper;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.Person;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class SCPhoneNumberCache implements IPhoneNumberCache{
    
	/****************************** Data ***************************************/
	private final Map<String, Person> 				_useridCache;		// key objectid
	/**
	 * Filled only by lookupPerson(String) with the untrimmed number, while readers look up the
	 * trimmed one, so a hit needs the stored number to have no surrounding spaces.
	 */
	private final Map<String, String> 	  			_numberCache;		// key number
	private final Map<String, SCPhoneNumberType>  	_numberTypeCache;	// key number
	private final Map<String, Long>                 _personIdCache;    // key number
	
	/****************************** Ctor ***************************************/
    public SCPhoneNumberCache() {
    	_useridCache 	 = Collections.synchronizedMap(new Cache<String, Person>(2048));
    	_numberCache 	 = Collections.synchronizedMap(new Cache<String, String>(2048));
    	_numberTypeCache = Collections.synchronizedMap(new Cache<String, SCPhoneNumberType>(2048));
    	_personIdCache   = Collections.synchronizedMap(new Cache<String, Long>(2048));
    }
    
    /****************************** Implements IPhoneNumberCache ************************************/
    @Override
    public Person lookupPerson(IBaseFriendData friend) {
		Person person = null;

		if(friend == null){
			return null;
		}
		
		person = _useridCache.get(friend.getId());
		if(person == null && !_useridCache.containsKey(friend.getId())) {
			if(friend instanceof SCFriendData){
			    String ownNumber = ((SCFriendData) friend).getOwnNumber();
			    if(!StringExtra.isNullOrEmpty(ownNumber)) {
	                person = lookupPerson(ownNumber);
	                if(person != null){
	                    // Only an own-number hit is cached here; a miss falls through to the
	                    // friend's phone list.
	                    _useridCache.put(friend.getId(), person);
	                    return person;
	                }
			    }
			}

			//no number found, try with phone number map
			Collection<SCPhoneData> numbers = friend.getPhoneNumbers();
			// Returning here caches nothing, so a friend without a phone list is searched again on
			// every call.
			if(numbers == null){
				return null;
			}
			for(SCPhoneData data : numbers){
				person = lookupPerson(data.getNumber());
				if(person != null){
					break;
				}
			}
			// Stores the person for the first listed number that matches, or null when none
			// matched, or when the list is empty.
			_useridCache.put(friend.getId(), person);
		}
		return person;
    }
    
    @Override
    public Person lookupPerson(String number) {
    	Person p = null;
		// There is no cache check here; every call searches the contacts store, and the lookup*
		// methods rely on this to refill their maps.
		ContactsHelper helper = new ContactsHelper(C2CallSdk.context());
		Iterator<Person> iter = helper.telephoneSearch(number);
		if(iter == null){
			return null;
		}
		// Only the first match is used and cached; the maps keep the last contact found for a
		// number.
		if(iter.hasNext()){
			p = iter.next();
			_numberCache.put(number, p.displayName());
			_personIdCache.put(number, p.id);
			final SCPhoneNumberType numberType = SCPhoneNumberType.fromContactsContract(p.getNumberType());
			_numberTypeCache.put(number, numberType);
			return p;
		}
		return p;
    }

    @Override
    public String lookupName(String number) {
        String displayName = _numberCache.get(number.trim());
        if(displayName == null) {
			Person p = lookupPerson(number);
			// On a miss the number itself is returned as the name and nothing is cached, so later
			// calls search again; number must not be null because trim is called on it.
			displayName = p != null ? p.displayName() : number;
		}
        return displayName;
    }
    
    @Override
    public Long lookupId(String number) {
    	Long id = _personIdCache.get(number.trim());
        if(id == null) {
			Person p = lookupPerson(number);
			id = p != null ? p.id : null;
		}
        return id;
    }
    
    @Override
	public SCPhoneNumberType lookupNumberType(String number) {
    	SCPhoneNumberType ntype = _numberTypeCache.get(number.trim());
		if(ntype == null) {
			Person p = lookupPerson(number);
			if(p == null){
				return null;
			}
			// The returned type comes from SCPhoneNumberType.create, while the cache entry written
			// by lookupPerson comes from fromContactsContract.
			int _ntype = p.getNumberType();
			ntype = SCPhoneNumberType.create(_ntype);
		}
		return ntype;
	}
		
	@Override
	public void clear() {
		// Only the name and id maps are emptied; friend-id and number-type entries stay.
		_numberCache.clear();
		_personIdCache.clear();
	}

}
