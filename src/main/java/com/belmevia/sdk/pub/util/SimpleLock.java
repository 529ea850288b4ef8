package com.belmevia.sdk.pub.util;

/**
 * A boolean that threads can wait on. A timeout of 0 (or less) waits without limit; the wait
 * methods return whether the value was reached.
 */
public class SimpleLock {

	private boolean _value;

	public SimpleLock() {
		this(false);
	}

	public SimpleLock(boolean value) {
		_value = value;
	}

	public synchronized boolean isTrue() {
		return _value;
	}

	public synchronized void setValue(boolean value) {
		_value = value;
		notifyAll();
	}

	public boolean waitUntilTrue(long timeout) {
		return waitFor(true, timeout);
	}

	public boolean waitUntilFalse(long timeout) {
		return waitFor(false, timeout);
	}

	private synchronized boolean waitFor(boolean value, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		try {
			while (_value != value) {
				if (timeout <= 0) {
					wait();
				} else {
					long left = end - System.currentTimeMillis();
					if (left <= 0) {
						break;
					}
					wait(left);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return _value == value;
	}
}
