package com.belmevia.sdk.pub.db.core;

/**
 * Something with a stored picture: its small or large image key and the time it was changed.
 */
public interface ImageOwner {
	String getImage(boolean isLarge);

	long getImageModTime();
}
