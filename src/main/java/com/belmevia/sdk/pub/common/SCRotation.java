/*
 * Quarter-turn rotations with codes 0 to 3, plus None (-1). create maps any other code to None.
 */
package com.belmevia.sdk.pub.common;

public enum SCRotation {

	None			(-1),
	Rotation_0		(0),
	Rotation_90		(1),
	Rotation_180	(2),
	Rotation_270	(3);

	private int _value;
	
	public static SCRotation create(int value) {
		
		SCRotation result = null;
		
		switch(value) {
		case 0: 
			result = Rotation_0;
			break;
		case 1: 
			result = Rotation_90;
			break;	
		case 2: 
			result = Rotation_180;
			break;	
		case 3: 
			result = Rotation_270;
			break;	
			
		default:
			result = None;
			break;	
		}
		
		return result;
	}
	
	public int value() {
		return _value;
	}
	
	public boolean isPortrait() {
		// Rotations 0 and 180 count as portrait.
		return this == Rotation_0 || this == Rotation_180;
	}
	
	SCRotation(int value) {
		_value = value;
	}
	
	/**
	 * Wraps modulo 4, so Rotation_270 rotated by 2 gives (3+2)%4=1, which is Rotation_90. A
	 * negative sum keeps its sign under %, so it maps to None.
	 */
	public SCRotation rotate(int steps) {
		return create((_value + steps) % 4);
	}
	
	public SCRotation clockwise() {
		return create((_value + 1) % 4);
	}
	
	public SCRotation counterClockwise() {
		// Adds 4 before subtracting, so Rotation_0 gives 3 (Rotation_270) rather than -1.
		return create((_value + 4 - 1) % 4);
	}
	
}
