/*
 * Lists board event kinds, each a call or a message and each incoming or outgoing, and ties each
 * kind to a wire string that create maps back to its constant.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.extra.StringExtra;

public enum SCBoardEventType {
	/**
	 * None has a null string, so create never returns it and its toString returns null.
	 */
	None				(null),
	MessageIn			("MessageIn"),
	MessageOut			("MessageOut"),
	CallIn				("CallIn"),
	CallOut				("CallOut");
	
	private static SCBoardEventType[] __values;
	private String _value;
	
	SCBoardEventType(String value){
		_value = value;
	}
	
	public String value(){
		return _value;
	}
	
	public static SCBoardEventType create(String eventTypeString){
		// values() copies the array on each call, so it is cached on the first lookup.
		if(__values == null){
			__values = SCBoardEventType.values();
		}
		if(!StringExtra.isNullOrEmpty(eventTypeString)){
			for(SCBoardEventType eventType : __values){
				if(eventTypeString.equals(eventType.value())){
					return eventType;
				}
			}
		}
		// Null, empty or unknown input yields null, not None.
		return null;
	}
	
	public boolean isCall(){
		return this == CallIn || this == CallOut;
	}
	public boolean isIncoming(){
		return this == CallIn || this == MessageIn;
	}
	
	@Override
	public String toString() {
		return _value;
	}
}
