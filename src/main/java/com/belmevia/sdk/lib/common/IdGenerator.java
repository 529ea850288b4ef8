package com.belmevia.sdk.lib.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ascending ids, starting at 1.
 */
public class IdGenerator {

	private final AtomicInteger _next = new AtomicInteger(1);

	public Integer nextInt() {
		return _next.getAndIncrement();
	}
}
