package com.belmevia.sdk.pub.gui.contactdetail.controller;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;

/**
 * One phone number row of the contact detail tables, shown read-only (Normal) or editable (Edit).
 */
public interface IContactDetailNumberRow {

	enum Modus {
		Normal,
		Edit
	}

	String getNumber();

	SCPhoneNumberType getType();

	void setEditing(boolean isEditing);

	void setPriceInfo(String price);
}
