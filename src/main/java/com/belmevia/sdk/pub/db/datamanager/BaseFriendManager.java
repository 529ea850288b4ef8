/*
 * Wraps a friend-like data object and reads or edits it in place: display names, phone-number
 * entries and the set of phone types present. Nothing here writes to the database; subclasses add
 * loading and storing. Display names come from a contact resolver when one is available. Otherwise
 * they are built from the first and last names, falling back to the email, a phone-number id or a
 * localized unknown label. removeEmptyNumbers and removeNumber expect the data object's number
 * collection to be non-null.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.DisplayNameStyle;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IContactResolver;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class BaseFriendManager<T extends IBaseFriendData & Serializable> implements Serializable {
	
	/**
	 * The wrapped entity; every method reads and changes this one instance, so edits are visible
	 * to anyone else holding it.
	 */
	private final T _data;
	
	public BaseFriendManager(T data){
		_data = data;
	}
	
	public T getData(){
		return _data;
	}
	
	public boolean hasPhoneNumbers(){
		return getData().getPhoneNumbers() != null && !getData().getPhoneNumbers().isEmpty();
	}
	
	public String getDisplayName() {
		return getDisplayName(C2CallSdk.contactResolver());
	}

	public String getDisplayName(IContactResolver resolver) {
		// A null resolver falls back to the FirstSecond overload, which asks the SDK for its
		// resolver again and only builds the name from the fields if that is null too.
		return resolver != null ? resolver.getDisplayNameByFriend(getData()) : getDisplayName(DisplayNameStyle.FirstSecond);
	}
	
	/**
	 * Keeps one entry per type: the first existing entry with the same type is removed before the
	 * new one is added, so setting Mobile to "555" when a Mobile entry holds "123" leaves only
	 * "555". Does nothing when the type or the number collection is null; an empty number is still
	 * added.
	 */
	public void setPhoneNumber(SCPhoneNumberType type, String number) {
		Ln.d("fc_tmp", "BaseFriendManager.setPhoneNumber() - type: %s, number: %s", type, number);
		if (type != null && _data.getPhoneNumbers() != null){
			SCPhoneData old = removeNumber(type);
			Ln.d("fc_tmp", "BaseFriendManager.setPhoneNumber() - remove old number: %s", old);
			if (old != null){
				_data.getPhoneNumbers().remove(old);
			}
			// The type is stored by its string form, which removeNumber and getPhoneNumberMask
			// turn back into the enum through SCPhoneNumberType.create.
			_data.getPhoneNumbers().add(new SCPhoneData(number, type.toString(), _data));
			Ln.d("fc_tmp", "BaseFriendManager.setPhoneNumber() - number count: %s", _data.getPhoneNumbers().size());
		}
	}
	
	public void removeEmptyNumbers(){
		// Matches are collected first and removed after the loop, because removing inside the
		// for-each would break the iteration.
		List<SCPhoneData> toBeRemoved = new ArrayList<SCPhoneData>();
		for(SCPhoneData cur : _data.getPhoneNumbers()){
			String number = cur.getNumber();
			if ( StringExtra.isNullOrEmpty(number)){
				toBeRemoved.add(cur);
			}
		}
		_data.getPhoneNumbers().removeAll(toBeRemoved);
	}

	
	/**
	 * Finds and returns the first entry whose stored type maps to the given type; the collection
	 * itself is left unchanged, and setPhoneNumber removes the returned entry. Returns null for a
	 * null type or no match.
	 */
	public SCPhoneData removeNumber(SCPhoneNumberType type) {
		if (type != null){
			Iterator<SCPhoneData> it =	_data.getPhoneNumbers().iterator();
			while (it.hasNext()){
				SCPhoneData cur = it.next();
				SCPhoneNumberType t = SCPhoneNumberType.create(cur.getNumberType());
				if (t == type){
					return cur;
				}
			}
		}
		return null;
	}
	
	public EnumSet<SCPhoneNumberType> getPhoneNumberMask(){
		return getPhoneNumberMask(true);
	}
	
	/**
	 * Builds the set of phone types present; entries whose type maps to None are left out, several
	 * entries of one type count once, and a null collection yields an empty set.
	 */
	public EnumSet<SCPhoneNumberType> getPhoneNumberMask(boolean allowEmptyNumbers) {
		Ln.d("fc_tmp", "BaseFriendManager.getPhoneNumberMask() - %s", this);
		EnumSet<SCPhoneNumberType> result;
		
		if ( _data.getPhoneNumbers() == null){
			Ln.d("fc_tmp", "BaseFriendManager.getPhoneNumberMask() - number collection is null");
			result = EnumSet.noneOf(SCPhoneNumberType.class);
		}
		else {
			result = EnumSet.noneOf(SCPhoneNumberType.class);
			for (SCPhoneData cur : _data.getPhoneNumbers()){
				SCPhoneNumberType t = SCPhoneNumberType.create(cur.getNumberType());
				
				if ( t != SCPhoneNumberType.None){
					result.add(t);
				}
			}
		}
		return result;
	}


	public String getDisplayName(DisplayNameStyle style){
		return getDisplayName(style, C2CallSdk.contactResolver());
	}
	
	/**
	 * With a resolver the style is ignored and the resolver's name is returned as is, even when it
	 * is empty.
	 */
	public String getDisplayName(DisplayNameStyle style, IContactResolver contactResolver){
    	String result = null;
    	if ( contactResolver != null){
    		result = contactResolver.getDisplayNameByFriend(getData());
    	}
    	else {
			result		= getDisplayNameByNamesOnly(style);
    		String email = getData().getEmail();
    		String id	= getData().getId();
	    	result = StringExtra.isNullOrEmpty(result) ? email : result;
	    	result = StringExtra.isNullOrEmpty(result) ? StringExtra.isPhonenumber(id) ? id : C2CallSdk.instance().getContext().getString(R.string.sc_std_label_unknown) : result;
		}
    	
    	return result;
    }

	/**
	 * Joins the trimmed names in the order the style asks for; None behaves like FirstSecond. With
	 * first "Ann" and last "Lee", FirstSecond gives "Ann Lee", SecondFirst "Lee Ann" and
	 * SecondCommaFirst "Lee, Ann".
	 */
	protected String getDisplayNameByNamesOnly(DisplayNameStyle style) {
		String firstname = getData().getFirstname();
		String lastname = getData().getLastname();
		
		String result = null;
		switch(style){
		case None:
		case FirstSecond:
			result = StringExtra.toNiceString(firstname).trim();
			result = StringExtra.isNullOrEmpty(lastname) ? result : (result += " " + StringExtra.toNiceString(lastname).trim());
			break;
		case SecondFirst:
			result = StringExtra.toNiceString(lastname).trim();
			result = StringExtra.isNullOrEmpty(firstname) ? result : (result += " " + StringExtra.toNiceString(firstname).trim());
			break;
		case SecondCommaFirst:
			result = StringExtra.toNiceString(lastname).trim();
			if ( ! StringExtra.isNullOrEmpty(firstname)){
				// The comma is only added when a last name is present, so a first name alone
				// yields just "Ann".
				result = StringExtra.isNullOrEmpty(result) ? result : (result += ", ");
				result = result += StringExtra.toNiceString(firstname).trim();
			}
		}
		return result;
	}

}
