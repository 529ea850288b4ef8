package com.belmevia.sdk.lib.controlfoundation;

/**
 * Two constants, Pre and Post, with no behavior attached here.
 */
public enum ChronoState {
	Pre,
	Post
}
