/*
 * Constants for the request codes the SDK passes when it starts activities for a result; every
 * value is an offset from PICK_NUMBER, so result handlers can switch on them.
 */
package com.belmevia.sdk.pub.activities.common;

/**
 * List of all activity request codes that are created by the sdk.
 */
public interface SCActivityRequestCodes {

	public static final int COUNT = 12;
	public static final int PICK_NUMBER = 1;
	/**
	 * Offsets start at 2, so PICK_FRIEND is 3 and no constant here equals 2; the last,
	 * DUMMY_SEND_EMAIL, is 1 + 11 = 12, the same value as COUNT.
	 */
	public static final int PICK_FRIEND = PICK_NUMBER + 2;
	public static final int PICK_IMAGE = PICK_NUMBER + 3;
	public static final int PICK_VIDEO = PICK_NUMBER + 4;
	public static final int TAKE_PHOTO = PICK_NUMBER + 5;
	public static final int TAKE_VIDEO = PICK_NUMBER + 6;
	public static final int RECORD_AUDIO = PICK_NUMBER + 7;
	public static final int PICK_LOCATION = PICK_NUMBER + 8;
	public static final int PICK_CONTACT = PICK_NUMBER + 9;
	public static final int CROP_PHOTO = PICK_NUMBER + 10;
	public static final int DUMMY_SEND_EMAIL = PICK_NUMBER + 11;
	
}
