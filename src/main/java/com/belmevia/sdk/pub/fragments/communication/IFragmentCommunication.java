package com.belmevia.sdk.pub.fragments.communication;

/**
 * Lets an activity talk to its fragment.
 */
public interface IFragmentCommunication {
	/**
	 * @return true if the fragment consumed the Back press
	 */
	boolean onBackPressed();
}
