package com.belmevia.sdk.pub.data;

import java.util.concurrent.TimeUnit;

/**
 * Hands out data items one by one, waiting for the next one if needed.
 */
public interface IBlockingDataProvider<T> {
	/** Waits until an item is available; null if interrupted or finished. */
	T takeData();

	/** Waits at most the given time; null if no item came. */
	T pollData(long timeout, TimeUnit unit);

	/** Stops the provider; waiting callers return. */
	void finish();
}
