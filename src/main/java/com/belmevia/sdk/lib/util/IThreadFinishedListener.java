/*
 * Callback contract for learning that a given thread has finished.
 */
package com.belmevia.sdk.lib.util;

public interface IThreadFinishedListener {
	public void onThreadFinished(final Thread thread);
}
