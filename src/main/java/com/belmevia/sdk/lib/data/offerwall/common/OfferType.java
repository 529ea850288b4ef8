/*
 * Offer categories with the type strings the server uses; None and NonFree hold no string, so a
 * lookup never returns them by a match.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public enum OfferType {
	None(null),
	Free("free"),
	Download("download"),
	Video("video"),
	Survey("survey"),
	
	NonFree(null),
	Registration("registration"),
	Sale("shopping"),
	Mobile("mobile"),
	Game("game"),
	TopOffer("topoffer"),
	Other("");

	private static OfferType[] __values = OfferType.values();

	private String _serverSideType;

	private OfferType (String _type) {
		_serverSideType = _type;
	}

	public String getServerSideType () {
		return _serverSideType;
	}

	/**
	 * Overwrites the string on the single shared Other constant, so every holder of Other sees the
	 * value from the latest call.
	 */
	public static OfferType createOther(String value) {
		Other._serverSideType = value;
		return Other;
	}
	
	/**
	 * Matching is case-sensitive, unlike the provider lookup. Null or empty input returns None,
	 * and Other matches only the string last set through createOther.
	 */
	public static OfferType create(String _type) {
		OfferType result = None;

		if (StringExtra.isNullOrEmpty(_type) == false) {

			for (OfferType cur : __values) {
				if (_type.equals(cur._serverSideType)) {
					result = cur;
					break;
				}
			}
		}
		return result;
	}
	
	
}
