package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.pub.util.StringPair;

/**
 * Media (picture, video, audio, file) that a message refers to, with its local copies.
 */
public interface ILocalMedia {
	/** The rich media type and key of the message. */
	StringPair getMediaTypeAndKey();

	String getMediaId();

	String getMediaText();

	String getMediaUri();

	String getMediaThumbUri();
}
