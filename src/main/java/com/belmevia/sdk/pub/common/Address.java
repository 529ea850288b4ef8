/*
 * Plain address holder with public, mutable fields. Its constructors leave all fields null, set
 * all four, copy another address field by field (src must be non-null), or set only the country.
 */
package com.belmevia.sdk.pub.common;

public class Address {

	public Address(){

	}

	public Address(final String street_, final String zip_, final String city_, final String country_){
		street	= street_;
		zip		= zip_;
		city	= city_;
		country	= country_;
	}

	public Address(Address src) {
		this(src.street, src.zip, src.city, src.country);
	}

    public Address(String country_) {
        this(null, null, null, country_);
    }

    public String street;
    public String zip;
    public String city;
    public String country;
}
