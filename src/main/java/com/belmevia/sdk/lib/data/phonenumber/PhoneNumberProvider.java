/*
 * Gathers a friend's phone numbers into one map keyed by number text and hands it to the inherited
 * feed(Map). The friend's own numbers go in first, tagged Friend, then the extra-data numbers,
 * tagged Contact. A number in both lists keeps only the later entry, so it ends up as Contact.
 */
package com.belmevia.sdk.lib.data.phonenumber;

import com.belmevia.sdk.lib.common.ContactType;
import com.belmevia.sdk.lib.controlfoundation.StringKeyItemsProvider;
import com.belmevia.sdk.pub.common.SCPhoneNumber;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class PhoneNumberProvider extends StringKeyItemsProvider<SCPhoneNumber> {
	
	
	public void feed(SCFriendData friend) {
		// TreeMap orders entries by number text and, with natural ordering, throws on a null
		// number key.
		Map<String, SCPhoneNumber> numbers = new TreeMap<String, SCPhoneNumber>();	
		
		addFriendNumbers(friend, numbers);
		// Must run after addFriendNumbers, because these puts overwrite matching Friend entries.
		addExtraNumbers(friend, numbers);
		
		feed(numbers);		
	}
	
	private void addFriendNumbers(final SCFriendData friend, Map<String, SCPhoneNumber> numbers) {
		if (numbers != null) {
			final Collection<SCPhoneData> collection = friend
					.getPhoneNumbers();
			addNumbers(collection, ContactType.Friend, numbers);
		}
	}

	private void addExtraNumbers(final SCFriendData friend, Map<String, SCPhoneNumber> numbers) {
		if (numbers != null) {
			SCFriendExtraData extra = friend
				.getManager().getExtraData();
			// Without extra data, only the friend's own numbers are fed.
			if (extra != null) {
				final Collection<SCPhoneData> collection = (extra
						.getPhoneNumbers());
				addNumbers(collection, ContactType.Contact, numbers);
			}
		}
	}	
	
	private void addNumbers(final Collection<SCPhoneData> collection, ContactType type, Map<String, SCPhoneNumber> numbers) {
		if (collection != null) {
			for (final SCPhoneData number : collection) {
				// The raw type value from the stored phone data is turned into an
				// SCPhoneNumberType for each entry.
				SCPhoneNumberType t = SCPhoneNumberType.create(number.getNumberType());
				numbers.put(number.getNumber(), new SCPhoneNumber(t, number.getNumber(), type));
			}
		}
	}	
}
