package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.common.aidl.IParticulars;

/**
 * Ordering uses the concatenated first and last names. Equality compares every field.
 */
public class SCParticulars extends IParticulars.Stub implements Comparable<SCParticulars>{

	private String _firstName;
	private String _lastName;
	private Address _address;
	private String _email;
	private String _phoneHome;
	private String _phoneWork;
	private String _phoneMobile;
	private String _phoneOther;
	
	/**
	 * Only the address is created here. The name, email and phone fields stay null.
	 */
	public SCParticulars() {
		_address = new Address();
	}
	
	public SCParticulars(
			String firstName, 
			String lastName, 
			Address address,
			String email,
			String phoneHome,
			String phoneWork,
			String phoneMobile,
			String phoneOther) {
		
		// This is checked only when assertions are enabled; otherwise a null address is accepted.
		assert(address != null);
		
		setFirstName(firstName);
		setLastName(lastName);
		setAddress(address);
		setEmail(email);
		setPhoneHome(phoneHome);
		setPhoneWork(phoneWork);
		setPhoneMobile(phoneMobile);
		setPhoneOther(phoneOther);
		
	}
	
	/**
	 * The Address is copied, so the copy can be changed without affecting src. The strings are
	 * immutable and are shared.
	 */
	public SCParticulars(SCParticulars src) {
		this(src.getFirstName(),
			 src.getLastName(),
			 new Address(src.getAddress()),
			 src.getEmail(),
			 src.getPhoneHome(),
			 src.getPhoneWork(),
			 src.getPhoneMobile(),
			 src.getPhoneOther());		
	}

	/**
	 * Set first name
	 * @param _firstName
	 * 		First name
	 */
	public void setFirstName(String _firstName) {
		this._firstName = _firstName;
	}

	/**
	 * Get first name
	 * @return
	 * 		First name
	 */
	public String getFirstName() {
		return _firstName;
	}

	/**
	 * Set last name
	 * @param _lastName
	 * 		Last name
	 */
	public void setLastName(String _lastName) {
		this._lastName = _lastName;
	}

	/**
	 * Get last name
	 * @return
	 * 		Last name
	 */
	public String getLastName() {
		return _lastName;
	}

	/**
	 * Set address
	 * @param _address
	 * 		Address
	 */
	public void setAddress(Address _address) {
		this._address = _address;
	}

	/**
	 * Get address
	 * @return
	 * 		Address
	 */
	public Address getAddress() {
		return _address;
	}

	/**
	 * Set email
	 * @param _email
	 * 		Email
	 */
	public void setEmail(String _email) {
		this._email = _email;
	}

	/**
	 * Get email
	 * @return
	 * 		Email
	 */
	public String getEmail() {
		return _email;
	}

	/**
	 * Set phone
	 * @param _phoneHome
	 * 		Phone (home)
	 */
	public void setPhoneHome(String _phoneHome) {
		this._phoneHome = _phoneHome;
	}

	/**
	 * Get phone (home)
	 * @return
	 * 		Phone (home)
	 */
	public String getPhoneHome() {
		return _phoneHome;
	}

	/**
	 * Set phone (work)
	 * @param _phoneWork
	 * 		Phone (work)
	 */
	public void setPhoneWork(String _phoneWork) {
		this._phoneWork = _phoneWork;
	}

	/**
	 * Get phone (work)
	 * @return
	 * 		Phone (work)
	 */
	public String getPhoneWork() {
		return _phoneWork;
	}

	/**
	 * Set phone (mobile)
	 * @param _phoneMobile
	 * 		Phone (mobile)
	 */
	public void setPhoneMobile(String _phoneMobile) {
		this._phoneMobile = _phoneMobile;
	}

	/**
	 * Get phone (mobile)
	 * @return
	 * 		Phone (mobile)
	 */
	public String getPhoneMobile() {
		return _phoneMobile;
	}

	/**
	 * Set phone (other)
	 * @param _phoneOther
	 * 		Phone (other)
	 */
	public void setPhoneOther(String _phoneOther) {
		this._phoneOther = _phoneOther;
	}

	/**
	 * Get phone (other)
	 * @return
	 * 		Phone (other)
	 */
	public String getPhoneOther() {
		return _phoneOther;
	}
	
	/**
	 * Get full name as first and last name separated by a space
	 * @return
	 * 		Full name
	 */
	public String getFullName() {
		// A null name appears as the text "null".
		return this._firstName + " " + this._lastName;
	}

	/**
	 * There is no separator between the names, so "Ann"+"Lee" and "An"+"nLee" compare equal. Null
	 * names compare as "null".
	 */
	@Override
	public int compareTo(SCParticulars another) {
		String lhsName = getFirstName() + getLastName();
		String rhsName = another.getFirstName() + another.getLastName();
		return lhsName.compareTo(rhsName);
	}

	@Override
	public String toString() {
		return getFullName();
	}
	
	/**
	 * Fields are compared with null-safe equality, so null fields compare equal only to null.
	 */
	@Override
	public boolean equals(Object thatObj) {
		boolean result = false;
		
		if (thatObj instanceof SCParticulars) {
			SCParticulars that = (SCParticulars) thatObj;
			result = (eq(this.getFirstName(), that.getFirstName()) &&
					  eq(this.getLastName(), that.getLastName()) &&
					  eq(this.getAddress(), that.getAddress()) &&
					  eq(this.getEmail(), that.getEmail()) &&
					  eq(this.getPhoneHome(), that.getPhoneHome()) &&
					  eq(this.getPhoneWork(), that.getPhoneWork()) &&
					  eq(this.getPhoneMobile(), that.getPhoneMobile()) &&
					  eq(this.getPhoneOther(), that.getPhoneOther())) ? true : false;
		} 
		return result;
	}

	private static boolean eq(Object a, Object b) {
		return (a == null) ? (b == null) : a.equals(b);
	}
}
