package com.belmevia.sdk.lib.common;

import android.graphics.Bitmap;

/**
 * Something shown with a picture: a local one, or remote ones in a small and a large size.
 */
public interface IPicturedItem {
	String getPictureId();

	void setSmallPictureUrl(String url);

	String getSmallPictureUrl();

	void setLargePictureUrl(String url);

	String getLargePictureUrl();

	/** The URL of the large or the small picture. */
	String getPictureUrl(boolean isLargePicture);

	boolean hasPicture();

	Bitmap getLocalPicture();

	/** The resource shown while there is no picture. */
	int getDefaultPictureRef();

	boolean getLastPictureLoadFailed();

	void setLastPictureLoadFailed(boolean value);
}
