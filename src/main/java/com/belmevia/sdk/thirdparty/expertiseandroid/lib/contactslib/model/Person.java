package com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact found by a search, with the telephone numbers that matched.
 */
public class Person {
	public Long id;
	public String name;
	public List<TelephoneNumber> numbers = new ArrayList<TelephoneNumber>();

	public Person(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String displayName() {
		return name;
	}

	/**
	 * ContactsContract phone type of the first number, or 0 when there is none.
	 */
	public int getNumberType() {
		return numbers.isEmpty() ? 0 : numbers.get(0).type;
	}

	@Override
	public String toString() {
		return "Person [id=" + id + ", name=" + name + ", numbers=" + numbers + "]";
	}
}
