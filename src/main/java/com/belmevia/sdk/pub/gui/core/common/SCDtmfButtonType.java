package com.belmevia.sdk.pub.gui.core.common;

/**
 * DTMF keys for a dial pad, each with a numeric code: digits map to themselves, None is -1, sharp
 * is 10 and asterisk 11. toString gives the key's character and returns null for None, which no
 * case covers.
 */
public enum SCDtmfButtonType {

	None(-1),
	Button0(0),
	Button1(1),
	Button2(2),
	Button3(3),
	Button4(4),
	Button5(5),
	Button6(6),
	Button7(7),
	Button8(8),
	Button9(9),
	ButtonAsterisk(11),
	ButtonSharp(10);
	
	private int _value = 0;
	
	SCDtmfButtonType(int value){
		_value = value;
	}
	
	public int value(){
		return _value;
	}
	
	@Override
	public String toString(){
		String s = null;
		switch(this){
		case Button0:
			s = "0";
			break;
		case Button1:
			s = "1";
			break;
		case Button2:
			s = "2";
			break;
		case Button3:
			s = "3";
			break;
		case Button4:
			s = "4";
			break;
		case Button5:
			s = "5";
			break;
		case Button6:
			s = "6";
			break;
		case Button7:
			s = "7";
			break;
		case Button8:
			s = "8";
			break;
		case Button9:
			s = "9";
			break;
		case ButtonAsterisk:
			s = "*";
			break;
		case ButtonSharp:
			s = "#";
			break;
		}
		return s;
	}
}
