/*
 * Contact list modes, each with a selection flag that is false only for Normal.
 */
package com.belmevia.sdk.lib.data.contacts;

public enum ContactsListModus{
	Normal(false), Delete(true), Select(true), AddToGroup(true);
	
	private boolean _isSelection;
	public boolean isSelection(){
		return _isSelection;
	}
	ContactsListModus(boolean isSelection){
		_isSelection = isSelection;
	}
}
