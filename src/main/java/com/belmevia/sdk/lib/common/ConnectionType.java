/*
 * Lists the connection kinds None, Relay and Peer, with no fields or behaviour of its own.
 */
package com.belmevia.sdk.lib.common;

public enum ConnectionType {
	None,
	Relay,
	Peer
}
