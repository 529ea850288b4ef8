/*
 * Row kinds with stored codes 1 to 8, each being the constant's ordinal plus one in the current
 * order.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

public enum SCBoardListItemType {
	Text(0x01), 
	Call(0x02), 
	Image(0x03), 
	Audio(0x04), 
	Video(0x05), 
	Location(0x06), 
	Friend(0x07), 
	File(0x08);
	
	public int value() {
		return _value;
	}
	
	SCBoardListItemType(int value) {
		_value = value;
	}
	
	private int _value;
}
