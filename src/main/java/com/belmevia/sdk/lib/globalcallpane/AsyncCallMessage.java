/*
 * Message kinds for the call pane with integer codes. create maps 0, 1 and 2 back to Update, Close
 * and Show. Any other value, including -1, maps to None.
 */
package com.belmevia.sdk.lib.globalcallpane;

public enum AsyncCallMessage {
	None(-1),
	Update(0),
	Close(1),
	Show(2),;
	
	private int _value;
	private AsyncCallMessage(int value) {
		_value = value;
	}
	
	public int value() { return _value; }
	
	public static AsyncCallMessage create(int value) {
		switch(value) {
		case 0: return Update;
		case 1: return Close;
		case 2: return Show;
		default: return None;
		}
	}
}
