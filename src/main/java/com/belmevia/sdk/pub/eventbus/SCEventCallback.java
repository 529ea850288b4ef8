package com.belmevia.sdk.pub.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method of a subscriber as a receiver of the events of its parameter type.
 * A sticky callback also gets the last sticky event of that type when the subscriber registers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SCEventCallback {
	SCThreadMode threadMode() default SCThreadMode.PostThread;

	boolean isSticky() default false;
}
