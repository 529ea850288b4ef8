/*
 * Simple XML mapping for one contact: a time-stamp attribute, optional name, address and ownership
 * elements, and phone entries placed directly under the contact. Every member is optional, so a
 * missing element leaves its field at the Java default: null for strings and the list, 0 for the
 * time stamp and the user type.
 */
package com.belmevia.sdk.lib.xml.contactlist;

import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.util.Collection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class C2CallContact {
	/**
	 * Read from an attribute of the contact element, not from a child element.
	 */
	@Attribute(name="DBTStamp",required=false)
	private long _dbtStamp;	
	
	@Element(name="Name",required=false)
	private String _name;
	
	@Element(name="Firstname",required=false)
	private String _firstname;

	@Element(name="EMail",required=false)
	private String _email;	
	
	@Element(name="Userid",required=false) 
	private String _userid;
	
	@Element(name="Ownerid",required=false) 
	private String _ownerId;
	
	/**
	 * A missing UserType reads as 0, which cannot be told apart from an explicit 0.
	 */
	@Element(name="UserType",required=false) 
	private int _userType;
	
	@Element(name="City",required=false)
	private String _city;	
	
	@Element(name="ZipCode",required=false)
	private String _zipCode;
	
	@Element(name="Street",required=false)
	private String _street;	
	
	@Element(name="Country",required=false)
	private String _country;


	/**
	 * inline=true means each Phone element sits directly inside the contact with no wrapping list
	 * element. When none are present the collection stays null, so callers must check it before
	 * iterating.
	 */
	@ElementList(entry="Phone", inline=true, required=false)
	private Collection<SCPhoneData> _phoneList;

	public long getDbtStamp() {
		return _dbtStamp;
	}

	public void setDbtStamp(long dbtStamp) {
		this._dbtStamp = dbtStamp;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getFirstname() {
		return _firstname;
	}

	public void setFirstname(String firstname) {
		this._firstname = firstname;
	}

	public String getEmail() {
		return _email;
	}

	public void setEmail(String email) {
		this._email = email;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public String getOwnerId() {
		return _ownerId;
	}

	public void setOwnerId(String ownerId) {
		this._ownerId = ownerId;
	}

	public int getUserType() {
		return _userType;
	}

	public void setUserType(int userType) {
		this._userType = userType;
	}

	public String getCity() {
		return _city;
	}

	public void setCity(String city) {
		this._city = city;
	}

	public String getZipCode() {
		return _zipCode;
	}

	public void setZipCode(String zipCode) {
		this._zipCode = zipCode;
	}

	public String getStreet() {
		return _street;
	}

	public void setStreet(String street) {
		this._street = street;
	}

	public String getCountry() {
		return _country;
	}

	public void setCountry(String country) {
		this._country = country;
	}

	public Collection<SCPhoneData> getPhoneList() {
		return _phoneList;
	}

	public void setPhoneList(Collection<SCPhoneData> phoneList) {
		this._phoneList = phoneList;
	}
}
