/*
 * Holds no fields or logic; the constructor does nothing.
 */
package com.belmevia.sdk.lib.util.converter;

public class ProfileConverter {
	public ProfileConverter(){
		
	}
}
