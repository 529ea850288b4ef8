package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;

public interface IPhoneNumberFormatter {
	String format(String number, SCPhoneNumberLocation location);
}
