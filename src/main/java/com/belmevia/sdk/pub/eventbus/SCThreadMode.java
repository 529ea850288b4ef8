package com.belmevia.sdk.pub.eventbus;

/**
 * The thread an @SCEventCallback method is called on.
 */
public enum SCThreadMode {
	/** The thread that posted the event. */
	PostThread,
	/** The main (UI) thread. */
	MainThread,
	/** A background thread; the posting thread when that is not the main thread. */
	BackgroundThread
}
