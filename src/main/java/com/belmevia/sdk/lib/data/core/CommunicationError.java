/*
 * Integer codes for communication errors; None is zero and every failure code is negative.
 */
package com.belmevia.sdk.lib.data.core;

public final class CommunicationError {
	public static final int None = 0;
	public static final int General = -1;
	public static final int AwsTimeTooSkewed = -100;
	public static final int CreatingAwsRequestFailed = -101;
	public static final int FileNotFound = -102;
}
