/*
 * Holds group settings read from the optional GroupOwner and AllowUpdateByMember elements.
 */
package com.belmevia.sdk.lib.xml.userlist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GroupInfo {
	
	@Element(name="GroupOwner", required=false)
	private String _groupOwner;
	
	/**
	 * A missing element leaves false, which cannot be told apart from an explicit false.
	 */
	@Element(name="AllowUpdateByMember", required=false)
	private boolean _allowUpdateByMember;

	public String getGroupOwner() {
		return _groupOwner;
	}

	public void setGroupOwner(String groupOwner) {
		this._groupOwner = groupOwner;
	}

	public boolean isAllowUpdateByMember() {
		return _allowUpdateByMember;
	}

	public void setAllowUpdateByMember(boolean allowUpdateByMember) {
		this._allowUpdateByMember = allowUpdateByMember;
	}

}
