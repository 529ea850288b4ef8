/*
 * Kinds of system message: none, or one that opens the offer wall.
 */
package com.belmevia.sdk.lib.data.messagehistory;

public enum SystemMessageType {
	None,
	OpenOfferWall
	
}
