/*
 * Call direction with conversion to and from the strings "CallIn" and "CallOut".
 */
package com.belmevia.sdk.lib.common;

public enum CallEventType {
	None,
	In,
	Out;
	
	public static final String __in = "CallIn";
	public static final String __out = "CallOut";
		
	/**
	 * A null string throws NullPointerException. An unknown string gives null rather than None, so
	 * create(None.toString()) also returns null.
	 */
	public static CallEventType create(String eventTypeString) {
		return 
			eventTypeString.equals(__in) ? In :
			eventTypeString.equals(__out) ? Out :	null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		String str = null;
		switch (this) {
		case In:
			str = CallEventType.__in;
			break;
		case Out:
			str = CallEventType.__out;
			break;
		default:
			// This text is never accepted by create, so None does not survive a round trip through
			// its string.
			str = "***None";
			break;
		}
		return str;
	}

}
